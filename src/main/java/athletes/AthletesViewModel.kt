package athletes

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiCallback
import app.calendar2.AthleteListListener
import app.di.AppRepository
import app.ui.AppViewModel
import app.util.Event
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.BaseResponse
import pl.ixtevel.galretra.models.requests.AddAthleteRequest
import pl.ixtevel.galretra.models.requests.ConnectionIdRequest
import pl.ixtevel.galretra.models.requests.ToggleAthleteSuspendedRequest
import pl.ixtevel.galretra.models.requests.ToggleFavouriteAthleteRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse

/**
 * The coach's athlete list: loads it through the calendar data source (which holds the list the
 * screens observe) and sends the per-athlete actions; after each change the list is fetched again.
 * Errors are posted as text to errorEvents.
 */
class AthletesViewModel(appRepository: AppRepository) : AppViewModel(appRepository) {

    /**
     * Used only to turn an ApiError into message text.
     */
    private val context: Context = appRepository.context

    /**
     * Posted with postValue, so an error can be reported from any thread. Each message is wrapped
     * in a new Event.
     */
    private val errors = MutableLiveData<Event<String>>()
    val errorEvents: LiveData<Event<String>> = errors

    private val listListener = object : AthleteListListener {
        override fun onLoadingStart() = showLoading()
        override fun onLoadingFinish() = hideLoading()
        // The data source keeps the list and posts it to its own LiveData.
        override fun onAthletesLoaded(athletes: ArrayList<Athlete>, markUnread: Boolean) = Unit
        // List loading errors take the same path as action errors, so the indicator is hidden and
        // the message posted.
        override fun onError(apiError: ApiError) = showError(apiError)
    }

    /** Uses the list already held when there is one. */
    fun loadAthletes() = localStore.loadAthletes(disposable, listListener, false)

    /** Always fetches the list from the server. */
    fun refresh() = localStore.loadAthletes(disposable, listListener, true)

    fun addAthlete(fullName: String, email: String, onAdded: () -> Unit) {
        val request = AddAthleteRequest(fullName, email)
        // Checked before any network call. An invalid request never reaches the server, and its
        // error is shown when one is set.
        if (!request.isValid()) {
            request.error?.let { showError(it) }
            return
        }
        // onAdded runs only after the server accepts, just before the list is fetched again.
        send(apiService.addAthlete(BaseRequest("add_athlete", request))) { onAdded() }
    }

    /** Sends the invitation again, to the name and address the athlete was added with. */
    fun reInvite(athlete: Athlete) {
        send(apiService.addAthlete(BaseRequest("add_athlete", AddAthleteRequest(athlete.fullname, athlete.email)))) {}
    }

    fun disconnectAthlete(athlete: Athlete) {
        // An athlete without a connection id is skipped without a message. The same holds for
        // suspend and favourite.
        val connectionId = athlete.connectionId ?: return
        send(apiService.cancelConnection(BaseRequest("disconnect_athlete", ConnectionIdRequest(connectionId)))) {}
    }

    fun suspendAthlete(athlete: Athlete) {
        val connectionId = athlete.connectionId ?: return
        // Sends the new state, the negation of the current flag, not a toggle command.
        send(apiService.toggleAthleteSuspended(BaseRequest("toggle_athlete_suspended",
            ToggleAthleteSuspendedRequest(connectionId, !athlete.isSuspendedFlag)))) {}
    }

    fun toggleFavorite(athlete: Athlete) {
        val connectionId = athlete.connectionId ?: return
        send(apiService.toggleFavouriteAthlete(BaseRequest("toggle_favourite_athlete",
            ToggleFavouriteAthleteRequest(connectionId, !athlete.isFavourite)))) {}
    }

    private fun send(request: Single<BaseResponse<SimpleMessageResponse>>, onDone: () -> Unit) {
        // The request runs on the io scheduler. Results come back on the main thread, where
        // onDone, refresh and the LiveData run.
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading() }
            .doFinally { hideLoading() }
            .subscribeWith(object : ApiCallback<SimpleMessageResponse>() {
                override fun onResult(result: SimpleMessageResponse) {
                    onDone()
                    // Forced fetch, so the list shows the server's state after the change.
                    refresh()
                }

                override fun onError(error: ApiError) = showError(error)
            })
            .addTo(disposable)
    }

    private fun showError(error: ApiError) {
        // Errors from the list listener do not pass through send's doFinally, so the indicator is
        // hidden here as well.
        hideLoading()
        errors.postValue(Event(error.getErrorMsg(context)))
    }
}
