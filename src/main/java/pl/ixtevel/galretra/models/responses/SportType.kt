package pl.ixtevel.galretra.models.responses

import B5.a_2

data class SportType(var name: String) : a_2 {
    /**
     * The list shows the sport name unchanged.
     */
    override fun getListItemText(): String {
        return name
    }
}
