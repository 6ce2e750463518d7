/*
 * No-op default for the change-date callback, so none is required.
 */
package app.requests.dialog

internal object DefaultChangeDateAction : () -> Unit { override fun invoke() = Unit }
