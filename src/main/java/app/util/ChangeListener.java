/*
 * A single-method callback that receives a boolean through onChanged.
 */
package app.util;

public interface ChangeListener {
    void onChanged(boolean data);
}
