/*
 * Body pairing an item id with its new position under the "order" key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ChangeActivityOrderRequest(@get:JsonProperty("id") val id: Int,
                                 @get:JsonProperty("order") val order: Int
)
