/*
 * Request body pairing a date string with a TempActivityType, with the enum sent under the key
 * type.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.TempActivityType

class TempActivityFilesRequest(
    @get:JsonProperty("date")
    val date: String,
    @get:JsonProperty("type")
    val tempActivityType: TempActivityType
)
