/*
 * Common type for edit-list rows, exposing each row's kind.
 */
package pl.ixtevel.galretra.screens.dashboard.edititems.models

interface ListItem {
    val itemType: ItemType
}
