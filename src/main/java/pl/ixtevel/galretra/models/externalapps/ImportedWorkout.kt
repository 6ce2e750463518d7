/*
 * Defines what each imported workout exposes: display title and subtitle, source app, numeric id
 * and optional hash.
 */
package pl.ixtevel.galretra.models.externalapps

import android.content.Context
import pl.ixtevel.galretra.models.enums.ExternalApp

interface ImportedWorkout {
    fun getDescriptionTitle(context: Context): String?
    fun getDescriptionSubtitle(context: Context): String?
    fun getExternalApp(): ExternalApp?

    fun getId(): Long
    fun getHash(): String?
}
