package activityedit

import pl.ixtevel.galretra.models.responses.ApiError

/**
 * The add/edit workout activity screen, as AddEditActivityPresenter drives it.
 */
interface AddEditActivityView {
    /**
     * Called before each request is sent.
     */
    fun showLoading()

    /** Called when a request has succeeded. */
    fun closeScreen()

    fun showMessage(message: String)

    fun onError(apiError: ApiError)
}
