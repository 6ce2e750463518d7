/*
 * Enumerates file kinds, each paired with the lowercase string code it holds in type.
 */
package pl.ixtevel.galretra.models.responses

enum class SpacesFileType(val type: String) {
    OTHER("other"),
    IMAGE("image"),
    PDF("pdf"),
    WORD("word"),
    EXCEL("excel"),
    VIDEO("video"),
    AUDIO("audio"),
    FIT("fit"),
    STRAVA_JSON("strava_json"),
    APPLE_JSON("apple_json"),
    TCX("tcx"),
    GARMIN_JSON("garmin_json")
}
