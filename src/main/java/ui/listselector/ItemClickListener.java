/*
 * Callback through which a selector row reports its tapped item.
 */
package ui.listselector;

import app.selector.ListItem2;

public interface ItemClickListener {
    void onItemClick(ListItem2 item);
}
