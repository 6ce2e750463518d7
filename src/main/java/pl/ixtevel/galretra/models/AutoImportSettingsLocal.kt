/*
 * Device-side auto-sync flags for Garmin, Polar and Suunto, turned on demand into the server
 * request that wraps them.
 */
package pl.ixtevel.galretra.models

import pl.ixtevel.galretra.models.requests.AutoImportSettingsRequest
import pl.ixtevel.galretra.models.requests.AutoImportSettingsWithPropertiesRequest

/**
 * The auto-import switches kept on the device, one per provider.
 */
data class AutoImportSettingsLocal(
    val garminAutoSync: Boolean,
    val polarAutoSync: Boolean,
    val suuntoAutoSync: Boolean
) {
    /**
     * The flags pass by position, so their order must match the properties request's constructor.
     */
    fun toAutoImportSettingsRequest() = AutoImportSettingsRequest(
        AutoImportSettingsWithPropertiesRequest(garminAutoSync, polarAutoSync, suuntoAutoSync)
    )
}
