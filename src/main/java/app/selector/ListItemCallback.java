/*
 * Receives either an error message string or a selected ListItem2.
 */
package app.selector;

public interface ListItemCallback {
    void onError(String errorMsg);

    void onItemSelected(ListItem2 item);
}
