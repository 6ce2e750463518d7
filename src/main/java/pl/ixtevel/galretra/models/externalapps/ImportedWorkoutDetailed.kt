/*
 * Extends the imported-workout contract with Parcelable support and the details shown for a single
 * workout: link, type, distance, duration, heart rates, elevation gain and description, each
 * nullable except the type.
 */
package pl.ixtevel.galretra.models.externalapps

import android.os.Parcelable
import app.calendar2.UserSessionStore
import pl.ixtevel.galretra.models.enums.ImportedWorkoutType

interface ImportedWorkoutDetailed : ImportedWorkout, Parcelable {
    fun getWorkoutUrl(): String?
    fun getImportedWorkoutType(): ImportedWorkoutType
    fun getDistance(): Long?
    fun getDuration(): Int?
    fun getAvgHeartRate(): Int?
    fun getMaxHeartRate(): Int?
    fun getElevationGain(sharedPrefs: UserSessionStore): Int?
    fun getWorkoutDescription(): String?
}
