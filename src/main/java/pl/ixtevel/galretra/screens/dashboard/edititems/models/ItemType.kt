/*
 * Row kinds in the dashboard edit list: section headers or widget entries.
 */
package pl.ixtevel.galretra.screens.dashboard.edititems.models

enum class ItemType {
    HEADER,
    ITEM
}
