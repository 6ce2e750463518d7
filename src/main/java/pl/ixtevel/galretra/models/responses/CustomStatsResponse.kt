/*
 * Holds float values for one chart stats type, with helpers that turn a number into a short
 * display string using localizeDecimal.
 */
package pl.ixtevel.galretra.models.responses

import app.calendar2.SettingsCache
import app.config.AppConfig
import app.util.localizeDecimal
import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.ChartStatsType

data class CustomStatsResponse (
    @JsonProperty("data_type") val dataType: ChartStatsType,
    @JsonProperty("data") var data: MutableList<Float>
) {
    companion object {
        /**
         * Returns one decimal place with the locale's decimal separator. When distance is enabled,
         * the value is first scaled by 1000 and by AppConfig.getMetersToMiles().
         */
        fun formatKilometers(kilometers: Float): String {
            var value = kilometers
            // With distance enabled, the value is multiplied by 1000 and then by
            // AppConfig.getMetersToMiles(), so 5 km becomes 5000 times that factor before
            // formatting.
            if(SettingsCache.INSTANCE.isDistanceEnabled())
                value = (kilometers * 1000f * AppConfig.getMetersToMiles())

            return String.format("%.1f", value).localizeDecimal()
        }

        /**
         * Values below 100 keep one decimal, so 42.36 gives "42.4". Larger values are divided by
         * 1000 and get a "k" suffix, so 1500 gives "1.5k".
         */
        fun formatValbeNia(valbeNia: Float): String {
            return if(valbeNia < 100) {
                String.format("%.1f", valbeNia).localizeDecimal()
            } else {
                String.format("%.1f", (valbeNia/1000)).localizeDecimal() + "k"
            }
        }
    }
}
