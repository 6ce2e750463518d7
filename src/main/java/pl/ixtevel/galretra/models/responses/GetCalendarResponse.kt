/*
 * Groups a calendar response into four lists, notes, workouts, health entries and events, each
 * read from its same-named JSON key.
 */
package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty

class GetCalendarResponse (
                           @JsonProperty("notes") val notes: List<Note>,
                           @JsonProperty("workouts") val workouts: List<Workout>,
                           @JsonProperty("health") val health: List<Health>,
                           @JsonProperty("events") val events: List<CalendarEvent>)
