package pl.ixtevel.galretra.models

/**
 * Holds either a template or a header, matching VellaLioViewType.
 */
class VellaLioWrapper(
    var vellaLio: VellaLio?,
    var vellaLioHeader: VellaLioHeader? = null
)
