package pl.ixtevel.galretra.views.completioninput

/**
 * A form field that can show a validation message of its own (a null message clears it). Another
 * name of validation.ErrorDisplayable, the one type the screens cast their inputs to.
 */
typealias FormInput = validation.ErrorDisplayable
