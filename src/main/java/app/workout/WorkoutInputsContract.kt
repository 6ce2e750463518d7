package app.workout

import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout
import pl.ixtevel.galretra.models.responses.ApiError

/**
 * The screen that hosts a [QuavaBexForm]: the form hands it the requests it builds, and the
 * presenters report progress, results and errors to it. Every member has a default, so a screen
 * overrides only what it uses.
 *
 * The three screen versions name their hooks differently; the nested interfaces pass the form's
 * calls on to those names.
 */
interface WorkoutInputsContract {

    /** A new planned workout (form built by setupForNewWorkout). */
    fun addWorkout(request: AddUpdateWorkout) {}

    /** An edited planned workout; the request carries its id. */
    fun updateWorkout(request: AddUpdateWorkout) {}

    /** A new completion of a planned workout (no completion id in the request). */
    fun saveEditedCompletion(request: AddQuavaBexRequest) {}

    /** A completion with its id: an edited completion, or one assigned to another workout. */
    fun saveQuavaBex(request: AddQuavaBexRequest) {}

    /** A new unplanned workout or competition. */
    fun saveNonWorkoutAdd(request: AddNonQuavaBexRequest) {}

    /** An edited unplanned workout; the request carries the completion id. */
    fun updateNonQuavaBex(request: AddNonQuavaBexRequest) {}

    /** The server's message after a successful save. */
    fun showMessage(message: String) {}

    /**
     * This goes through showMessage, so in WorkoutInputsListener it reaches onSuccess.
     */
    fun showSuccessMessage(message: String) = showMessage(message)

    fun onError(error: ApiError) {}

    fun showLoading() {}

    fun hideLoading() {}

    /**
     * The progress names are aliases of the loading ones; hideProgress and finishProgress both end
     * in hideLoading.
     */
    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    fun finishProgress() = hideLoading()

    /** The plan screen (app.plan): edits a completion or assigns it to a new workout. */
    interface View : WorkoutInputsContract {
        // The names cross here: a completion with an id goes to submitQuavaBex, and a new one
        // (saveEditedCompletion) goes to onQuavaBexAdded.
        override fun saveQuavaBex(request: AddQuavaBexRequest) = submitQuavaBex(request)

        override fun updateNonQuavaBex(request: AddNonQuavaBexRequest) = submitNonQuavaBex(request)

        override fun saveEditedCompletion(request: AddQuavaBexRequest) = onQuavaBexAdded(request)

        override fun saveNonWorkoutAdd(request: AddNonQuavaBexRequest) = onNonQuavaBexAdded(request)

        override fun addWorkout(request: AddUpdateWorkout) = onWorkoutSaved(request)

        override fun updateWorkout(request: AddUpdateWorkout) = onWorkoutUpdated(request)

        fun submitQuavaBex(addQuavaBexRequest: AddQuavaBexRequest) {}

        fun submitNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) {}

        fun onQuavaBexAdded(request: AddQuavaBexRequest) {}

        fun onNonQuavaBexAdded(request: AddNonQuavaBexRequest) {}

        fun onWorkoutSaved(workout: AddUpdateWorkout) {}

        fun onWorkoutUpdated(workout: AddUpdateWorkout) {}

        fun navigateToHome() {}

        fun navigateToPlans() {}
    }

    /**
     * The unplanned-workout screens (app.completion, app.fenledex): a new entry goes to
     * [addNonQuavaBex], which by default goes on to [submitNonQuavaBex].
     */
    interface WorkoutInputsView : WorkoutInputsContract {
        /**
         * Only new entries are routed in this interface; updateNonQuavaBex keeps the empty
         * default. A class implementing two of these nested interfaces must override every member
         * both of them define.
         */
        override fun saveNonWorkoutAdd(request: AddNonQuavaBexRequest) = addNonQuavaBex(request)

        fun addNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) = submitNonQuavaBex(addNonQuavaBexRequest)

        fun submitNonQuavaBex(addNonQuavaBexRequest: AddNonQuavaBexRequest) {}

        fun onFinishRequested() {}

        fun navigateBack() {}

        fun closeScreen() {}
    }

    /** The completion screen (app.quavabex). */
    interface WorkoutInputsListener : WorkoutInputsContract {
        /**
         * The names cross here too: saveEditedCompletion carries a new completion and lands in
         * onAddCompletion, while saveQuavaBex, with an id, lands in onUpdateCompletion.
         */
        override fun saveEditedCompletion(request: AddQuavaBexRequest) = onAddCompletion(request)

        override fun saveQuavaBex(request: AddQuavaBexRequest) = onUpdateCompletion(request)

        override fun saveNonWorkoutAdd(request: AddNonQuavaBexRequest) = onNonWorkoutAdd(request)

        override fun updateNonQuavaBex(request: AddNonQuavaBexRequest) = onNonWorkoutUpdate(request)

        override fun addWorkout(request: AddUpdateWorkout) = onAddWorkout(request)

        override fun updateWorkout(request: AddUpdateWorkout) = onUpdateWorkout(request)

        /**
         * showSuccessMessage also lands here, through showMessage.
         */
        override fun showMessage(message: String) = onSuccess(message)

        fun onAddCompletion(addQuavaBexRequest: AddQuavaBexRequest) {}

        fun onUpdateCompletion(addQuavaBexRequest: AddQuavaBexRequest) {}

        fun onNonWorkoutAdd(nonWorkoutReq: AddNonQuavaBexRequest) {}

        fun onNonWorkoutUpdate(nonWorkoutReq: AddNonQuavaBexRequest) {}

        fun onAddWorkout(addWorkoutRequest: AddUpdateWorkout) {}

        fun onUpdateWorkout(addWorkoutRequest: AddUpdateWorkout) {}

        fun onSuccess(message: String) {}

        fun onBack() {}

        fun onClose() {}
    }
}
