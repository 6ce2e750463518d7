/*
 * Ties a form input id to an error message, given either as a string resource or as literal text.
 */
package pl.ixtevel.galretra.models

import android.content.Context

class InputError {

    var inputId: Int = 0
    var errorMessageStringRes: Int? = null
    var errorMessageString: String? = null

    constructor(inputId: Int, errorMessageStringRes: Int) {
        this.inputId = inputId
        this.errorMessageStringRes = errorMessageStringRes
    }

    constructor(inputId: Int, errorMessageString: String) {
        this.inputId = inputId
        this.errorMessageString = errorMessageString
    }

    /**
     * Literal text wins; otherwise the resource is resolved, and !! holds because each constructor
     * sets one of them.
     */
    fun getErrorMessage(context: Context) =
            errorMessageString ?: context.getString(errorMessageStringRes!!)
}
