/*
 * Request body holding a single calendar entry id under "id".
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class CalendarEntryRequest(@get:JsonProperty("id") val id: Int)
