package app.bottomsheet2;

import app.bottomsheet.ListItem2;

/**
 * Receives the ListItem2 of the row the user tapped.
 */
public interface BottomSheetCallback {
    void onActionSelected(ListItem2 listItem);
}
