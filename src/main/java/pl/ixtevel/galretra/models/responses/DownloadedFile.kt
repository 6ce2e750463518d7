/*
 * Pairs a file's URL with an optional stream of its content.
 */
package pl.ixtevel.galretra.models.responses

import java.io.InputStream

data class DownloadedFile(
    val url: String,
    val inputStreamFile: InputStream?
)
