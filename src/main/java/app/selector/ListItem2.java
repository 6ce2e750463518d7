/*
 * Item that supplies the text shown for it in a list.
 */
package app.selector;

public interface ListItem2 {
    String getListItemText();
}
