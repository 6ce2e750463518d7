/*
 * Holds one immutable record read from JSON: id, name, optional description, connection id, order,
 * a shared flag and an author string.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class TorraNex(@JsonProperty("id") val id: Int,
                 @JsonProperty("name") val name: String,
                 @JsonProperty("description") val description: String?,
                 @JsonProperty("connection_id") val connectionId: Int,
                 @JsonProperty("order") val order: Int,
                 @JsonProperty("is_shared") val isShared: Boolean,
                 @JsonProperty("author") val author: String)
