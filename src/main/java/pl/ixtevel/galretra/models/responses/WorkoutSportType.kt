/*
 * Enumerates workout sport types, each paired with a lowercase snake_case key in sport, which is
 * declared var and so can be reassigned at runtime.
 */
package pl.ixtevel.galretra.models.responses

enum class WorkoutSportType(var sport: String) {
    RUNNING ("running"),
    CYCLING ("cycling"),
    TRAINING ("training"),
    HIKING ("hiking"),
    WALKING ("walking"),
    FITNESS_EQUIPMENT ("fitness_equipment"),
    TENNIS("tennis"),
    FLOOR_CLIMBING ("floor_climbing"),
    SWIMMING ("swimming"),
    CROSS_COUNTRY_SKIING ("cross_country_skiing"),
    SNOWBOARDING ("snowboarding"),
    OTHER ("other")
}
