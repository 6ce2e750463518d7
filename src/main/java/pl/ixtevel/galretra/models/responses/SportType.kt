/*
 * Holds a mutable sport name and returns it as the list item text.
 */
package pl.ixtevel.galretra.models.responses

import app.selector.ListItem2

data class SportType(var name: String) : ListItem2 {
    override fun getListItemText(): String {
        return name
    }
}
