/*
 * Holds one URL that Jackson reads from a JSON url field.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class SpacesFileUrl(
    @param:JsonProperty("url") val url: String
)
