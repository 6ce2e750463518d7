/*
 * Adds a "sync" JSON field of type Sync to BaseResponse.
 */
package pl.ixtevel.galretra.models

import com.fasterxml.jackson.annotation.JsonProperty

class SyncResponse<Result, Sync>(@JsonProperty("sync") val sync: Sync) : BaseResponse<Result>()
