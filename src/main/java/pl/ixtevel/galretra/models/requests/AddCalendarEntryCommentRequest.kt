/*
 * Request body posting a comment message on a calendar entry by id.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AddCalendarEntryCommentRequest (
        @get:JsonProperty("calendar_entry_id") val calendarEntryId: Int,
        @get:JsonProperty("message") val message: String
)
