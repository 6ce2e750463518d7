/*
 * Carries the Garmin, Polar and Suunto auto-sync flags read from JSON, which
 * AutoImportSettingsResponse copies into the local model.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class AutoImportSettingsWithPropertiesResponse(
    @JsonProperty("garmin_auto_sync") val garminAutoSync: Boolean,
    @JsonProperty("polar_auto_sync") val polarAutoSync: Boolean,
    @JsonProperty("suunto_auto_sync") val suuntoAutoSync: Boolean
)
