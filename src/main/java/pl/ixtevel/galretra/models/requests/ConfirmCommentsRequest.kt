/*
 * Serializes interlocutorId under the sender_id key, not under a matching name.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class ConfirmCommentsRequest(@get:JsonProperty("sender_id") val interlocutorId: Int)
