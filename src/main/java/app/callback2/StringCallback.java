/*
 * Callback that hands a single chosen string value to its listener.
 */
package app.callback2;

public interface StringCallback {
   void onSelected(String value);
}
