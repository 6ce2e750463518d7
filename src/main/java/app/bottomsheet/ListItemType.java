package app.bottomsheet;

/**
 * Kinds of row a ListItem2 can be: a header or an item.
 */
public enum ListItemType {
    HEADER,
    ITEM
}
