/*
 * Holds the JSON fields shared by calendar entries, including comment counts and list order;
 * CalendarEvent extends it and writes each of these fields into its Parcel.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

open class BaseCalendarEntry {
    @JsonProperty("id")
    var id: Int = 0

    @JsonProperty("added_by_id")
    var addedById: Int = 0

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("comments_count")
    var commentsCount: Int = 0

    @JsonProperty("unread_comments_count")
    var unreadCommentsCount: Int = 0

    @JsonProperty("comments")
    var comments: ArrayList<Comment>? = null

    @JsonProperty("order")
    var order: Int = 0

    /**
     * Non-null, so CalendarEvent reads it back with !!.
     */
    @JsonProperty("calendar_date")
    var calendarDateStr: String = ""
}
