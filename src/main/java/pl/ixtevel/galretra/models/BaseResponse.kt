package pl.ixtevel.galretra.models

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.responses.ApiError

/**
 * Envelope of every API reply: either a result or an error.
 */
open class BaseResponse<T> {
    @JsonProperty("result")
    private var result: T? = null

    @JsonProperty("error")
    private var error: ApiError? = null

    /**
     * getResult is also null when a reply has no error but leaves out "result", so check hasError
     * first.
     */
    fun hasError(): Boolean = error != null

    fun getError(): ApiError? = error

    fun getResult(): T? = result
}
