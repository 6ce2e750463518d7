/*
 * Edit-list row holding a section title; its row kind is always HEADER.
 */
package pl.ixtevel.galretra.screens.dashboard.edititems.models

class TitleItem(val title: String) : ListItem {
    override val itemType = ItemType.HEADER
}
