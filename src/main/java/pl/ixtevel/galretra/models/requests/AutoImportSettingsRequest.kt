/*
 * Wraps the auto-sync settings object under the activities_auto_sync_settings key.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class AutoImportSettingsRequest(
    @get:JsonProperty("activities_auto_sync_settings") val autoImportSettingsWithPropertiesRequest: AutoImportSettingsWithPropertiesRequest?
)
