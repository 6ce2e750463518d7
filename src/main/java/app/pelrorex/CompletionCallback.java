/*
 * Declares a single no-argument hook for signalling that work finished.
 */
package app.pelrorex;

public interface CompletionCallback {
  void onComplete();
}
