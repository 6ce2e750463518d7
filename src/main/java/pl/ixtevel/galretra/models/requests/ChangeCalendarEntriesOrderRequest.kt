/*
 * Moves a calendar entry to new_date; order defaults to 1 when the caller omits it.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ChangeCalendarEntriesOrderRequest(
    @get:JsonProperty("calendar_entry_id") val calendarEntryId: Int,
    @get:JsonProperty("new_date") val newDate: String,
    @get:JsonProperty("order") val order: Int = 1
)
