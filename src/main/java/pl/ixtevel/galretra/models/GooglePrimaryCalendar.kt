/*
 * Holds the numeric id of a primary Google calendar.
 */
package pl.ixtevel.galretra.models

class GooglePrimaryCalendar(val id: Long)
