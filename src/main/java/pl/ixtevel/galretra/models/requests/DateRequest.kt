/*
 * A single required date string serialized under the "date" key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class DateRequest(@get:JsonProperty("date") val date: String)
