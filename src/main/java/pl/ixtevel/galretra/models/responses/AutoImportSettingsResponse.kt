/*
 * Wraps the activities_auto_sync_settings object of a response and turns it into the local
 * settings model, passing the Garmin, Polar and Suunto flags in that order.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.AutoImportSettingsLocal

class AutoImportSettingsResponse(@JsonProperty("activities_auto_sync_settings") val autoImportSettingsWithPropertiesResponse: AutoImportSettingsWithPropertiesResponse?) {

    fun toAutoImportSettingsLocal(): AutoImportSettingsLocal {
        return autoImportSettingsWithPropertiesResponse?.let {
            AutoImportSettingsLocal(
                autoImportSettingsWithPropertiesResponse.garminAutoSync,
                autoImportSettingsWithPropertiesResponse.polarAutoSync,
                autoImportSettingsWithPropertiesResponse.suuntoAutoSync
            )
        } ?: run {
            // A missing or null settings object turns every sync flag off.
            AutoImportSettingsLocal(false, false, false)
        }
    }
}
