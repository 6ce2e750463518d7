/*
 * Sources an imported workout can come from, with no codes attached.
 */
package pl.ixtevel.galretra.models.enums

enum class ImportedWorkoutType {
    GoogleFit, Strava, TempFitFile
}
