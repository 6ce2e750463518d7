package app.bottomsheet2;

import bottomsheet.ListItem;

/**
 * Receives the ListItem of the row the user tapped.
 */
public interface BottomSheetCallback {
    void onActionSelected(ListItem listItem);
}
