/*
 * Permission flags for club roles, kept as Int constants in an annotation that is retained only in
 * source.
 */
package pl.ixtevel.galretra.models.enums

/**
 * Granular permission flags for club roles (bit flags)
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ClubPermission {
    /**
     * Each value is a distinct power of two, so flags combine with bitwise OR and are tested with
     * AND; for example, PUBLISH or PREPARE gives 24.
     */
    companion object {
        const val MANAGE_CLUB = 1
        const val MANAGE_USERS = 2
        const val MANAGE_ATHLETES = 4
        const val PUBLISH = 8
        const val PREPARE = 16
        const val VIEW_CALENDAR = 32
        const val MANAGE_TEMPLATES = 64
        const val MANAGE_EVENTS = 128
        const val VIEW_ANALYTICS = 256
        const val MANAGE_BOARD = 512
    }
}
