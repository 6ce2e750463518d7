/*
 * No-op default for the cancel callback, so none is required.
 */
package app.requests.dialog

internal object DefaultCancelAction : () -> Unit { override fun invoke() = Unit }
