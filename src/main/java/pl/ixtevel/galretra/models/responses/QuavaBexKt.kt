/*
 * Declares a top-level speed threshold constant that Java sees under the class name QuavaBexKt.
 */
@file:JvmName("QuavaBexKt")

package pl.ixtevel.galretra.models.responses

const val BICYCLE_SPEED_THRESHOLD = 5.5
