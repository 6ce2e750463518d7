package pl.ixtevel.galretra.models

/**
 * Body-less placeholder type with no fields.
 */
class EmptyModel
