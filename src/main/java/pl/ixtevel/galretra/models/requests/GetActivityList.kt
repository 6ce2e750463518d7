/*
 * Declares a class with no properties or members, so it carries no data.
 */
package pl.ixtevel.galretra.models.requests

class GetActivityList
