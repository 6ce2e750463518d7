/*
 * Declares a single-method callback that hands one String result to its implementer.
 */
package callbacks;

public interface StringCallback {
    void onResult(String result);
}
