package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Calendar note; private notes are seen only by their author.
 */
class Note : BaseCalendarEntry() {
    /**
     * Stays false when the reply leaves out is_private, so such a note counts as not private.
     */
    @JsonProperty("is_private")
    var isPrivate: Boolean = false
}
