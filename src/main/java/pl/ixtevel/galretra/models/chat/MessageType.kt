/*
 * Kinds of chat message, each tied to an integer code; Loading (-1) belongs to the loading
 * placeholder row.
 */
package pl.ixtevel.galretra.models.chat

import com.fasterxml.jackson.annotation.JsonCreator

enum class MessageType(val type: Int) {
    Loading(-1),
    Workout(0),
    Note(1),
    Health(2),
    Event(3),
    Unassigned(4);

    companion object {
        /**
         * Finds the constant for a code when reading JSON by scanning values(); an unknown code
         * such as 5 throws NullPointerException.
         */
        @JsonCreator
        @JvmStatic
        fun fromValue(value: Int): MessageType = values().find { it.type == value }!!
    }
}
