/*
 * Plain holder of an activity name with its id.
 */
package pl.ixtevel.galretra.models

class VellaLioHeader(val activityName: String, val activityId: Int)
