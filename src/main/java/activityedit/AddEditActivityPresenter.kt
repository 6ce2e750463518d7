package activityedit

import api.ApiCallback
import api.GalreTraApi
import app.calendar2.CalendarRepositoryImpl
import app.calendar2.UserSessionStore
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.BaseResponse
import pl.ixtevel.galretra.models.requests.ActivityRequest
import pl.ixtevel.galretra.models.requests.RemoveActivityRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse

/**
 * Adds, updates and removes a workout activity on the server and keeps the cached activity list
 * of the repository in step. A null request (the form did not validate) sends nothing.
 */
class AddEditActivityPresenter(
        private val repository: GalreTraApi,
        userStore: UserSessionStore,
        private val repositoryDB: CalendarRepositoryImpl
) {
    private var view: AddEditActivityView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: AddEditActivityView) {
        this.view = view
    }

    /** Pending requests are cancelled, so no callback reaches the detached view. */
    fun detachView() {
        disposables.clear()
        view = null
    }

    fun addActivity(request: ActivityRequest?) {
        // The cached list lacks the new activity, so it is dropped and loaded again on next use.
        request?.let { send(repository.addActivity(BaseRequest("add_activity", it))) { repositoryDB.clearActivities() } }
    }

    fun updateActivity(request: ActivityRequest?) {
        // Unlike add and remove, the cached list is updated from the sent request instead of being
        // cleared.
        request?.let { send(repository.updateActivity(BaseRequest("update_activity", it))) { repositoryDB.updateActivity(it) } }
    }

    /**
     * Removal has no form to validate, so its request is never null and is always sent.
     */
    fun removeActivity(request: RemoveActivityRequest) {
        send(repository.removeActivity(BaseRequest("remove_activity", request))) { repositoryDB.clearActivities() }
    }

    /**
     * All three calls go through here: the loading indicator shows at once, the call runs on the
     * io scheduler and its result comes back on the main thread.
     */
    private fun send(call: Single<BaseResponse<SimpleMessageResponse>>, onSaved: () -> Unit) {
        view?.showLoading()
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                    override fun onResult(result: SimpleMessageResponse) {
                        // The cache changes only on success; a failed call leaves it as it was.
                        onSaved()
                        view?.showMessage(result.message)
                        view?.closeScreen()
                    }

                    // The screen is not closed on error, so the form stays open for another try.
                    override fun onError(error: ApiError) {
                        view?.onError(error)
                    }
                })
                .addTo(disposables)
    }
}
