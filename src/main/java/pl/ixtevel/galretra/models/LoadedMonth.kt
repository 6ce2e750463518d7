/*
 * Records a month key with its first and last date-times.
 */
package pl.ixtevel.galretra.models

import org.joda.time.DateTime

data class LoadedMonth(
        val monthDate: String,
        val firstDateTime: DateTime,
        val lastDateTime: DateTime
)
