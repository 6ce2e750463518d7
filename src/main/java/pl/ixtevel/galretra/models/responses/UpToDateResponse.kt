/*
 * Carries one JSON flag saying whether the app is up to date.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class UpToDateResponse(@JsonProperty("is_up_to_date") val appUpToDate: Boolean)
