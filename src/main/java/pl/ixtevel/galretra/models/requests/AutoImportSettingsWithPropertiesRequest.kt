/*
 * Three required per-provider auto-sync flags, each written under its own *_auto_sync key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AutoImportSettingsWithPropertiesRequest(
    @get:JsonProperty("garmin_auto_sync") val garminAutoSync: Boolean,
    @get:JsonProperty("polar_auto_sync") val polarAutoSync: Boolean,
    @get:JsonProperty("suunto_auto_sync") val suuntoAutoSync: Boolean
)
