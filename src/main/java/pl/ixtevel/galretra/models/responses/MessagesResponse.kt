/*
 * Holds one page of messages with the page number, page count, group and total count from a paged
 * response.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.MessageResponse

class MessagesResponse (
    // {"results": [], "page": 1, "pages": 1, "group": 1, "total": 0}
    @JsonProperty("results") val messagesList: ArrayList<MessageResponse>,
    @JsonProperty("page") val page: Int,
    @JsonProperty("pages") val pages: Int,
    @JsonProperty("group") val group: Int,
    @JsonProperty("total") val total: Int)
