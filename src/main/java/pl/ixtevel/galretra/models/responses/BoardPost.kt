/*
 * Maps a board post from JSON: id, title and text, last update, like count, author, an optional
 * new flag and the full names of those who read it.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class BoardPost(@JsonProperty("id") val id: Int,
                @JsonProperty("name") val name: String,
                @JsonProperty("date_updated") var dateUpdated: String,
                @JsonProperty("likes_count") var likesCount: Int = 0,
                @JsonProperty("description") val description: String,
                @JsonProperty("is_new") val isNew: Boolean?,
                @JsonProperty("author_fullname") var authorFullName: String,
                @JsonProperty("author_id") var authorId: Int,
                @JsonProperty("read_by_fullnames") var readByFullNames: ArrayList<String>)
