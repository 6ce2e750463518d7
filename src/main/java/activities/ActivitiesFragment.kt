/*
 * Shows the presenter's workout activities in a RecyclerView, where rows can be dragged to reorder
 * and swiped to delete, and hands selecting or adding an activity to the host MainActivity's
 * editor. onViewCreated sets up the add button, then gives the presenter this view and asks it to
 * load. The presenter answers through showActivities, which stores the full list and fills the
 * adapter. Adapter callbacks turn drags and deletions into presenter requests, and connectivity
 * changes turn the add button on or off. onDestroyView detaches the presenter before the view goes
 * away.
 */
package activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.di.ResourceIds
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.requests.ChangeActivityOrderRequest
import pl.ixtevel.galretra.models.requests.RemoveActivityRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.WorkoutActivity
import pl.ixtevel.galretra.screens.main.MainActivity
import app.ui.BaseFragment
import app.util.ChangeListener
import app.util.FeatureFlags
import app.cymezo.DragStartListener
import app.cymezo.SwipeToDeleteCallback
import app.cymezo.WorkoutActivityAdapter
import app.cymezo.WorkoutActivityListener

class ActivitiesFragment : BaseFragment(), WorkoutActivityView, WorkoutActivityListener, DragStartListener, ChangeListener {

    /**
     * Built on first access from the host activity's App, so it must first be touched while the
     * fragment is attached; initPresenter, called from onViewCreated, does that.
     */
    private val presenter by lazy {
        val app = activity?.application as App
        WorkoutActivityPresenter(app.repository, app.userStore, app.databaseRepository)
    }
    private val adapter by lazy { WorkoutActivityAdapter(this, this) }
    /**
     * requireContext() throws when the fragment is detached, so this is first built from
     * displayActivities while the view exists. The callback works on the same adapter that shows
     * the list.
     */
    private val touchHelper by lazy {  ItemTouchHelper(SwipeToDeleteCallback(requireContext(), adapter)) }
    /** The data holder's list as last shown, unassigned activities included. */
    private var cymeZo: List<WorkoutActivity> = emptyList()

    /**
     * Keeps the add button in step with connectivity after setupAddButton sets its first state;
     * requireView() throws if this arrives while no view exists.
     */
    override fun onChanged(newConnectivityState: Boolean) {
        requireView().findViewById<AppCompatImageView>(ResourceIds.addActivityButton).apply {
            this.isEnabled = newConnectivityState
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_activities, container, false)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.trackScreen("CymeZoFragment")
        setupAddButton()
        initPresenter()
    }

    override fun onError(apiError: ApiError) {
        (activity as? MainActivity)?.showApiError(apiError)
    }

    override fun showActivities(cymeZo: List<WorkoutActivity>) {
        displayActivities(cymeZo)
    }

    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    override fun onItemSelected(workoutActivity: WorkoutActivity) {
        (activity as? MainActivity)?.showActivityEditor(workoutActivity)
    }

    /**
     * Sends the adapter position plus one, so a row dropped at the top (position 0) is requested
     * as order 1.
     */
    override fun onItemSwiped(workoutActivity: WorkoutActivity, position: Int) {
        presenter.changeActivityOrder(ChangeActivityOrderRequest(workoutActivity.id, position + 1))
    }

    override fun onItemDeleted(workoutActivity: WorkoutActivity, position: Int) {
        // The presenter removes by index from the data holder's list, which also holds the unassigned
        // activities, so the row's index in that list is passed, not its position in the adapter.
        presenter.removeActivity(RemoveActivityRequest(workoutActivity.id), cymeZo.indexOf(workoutActivity))
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    /**
     * Runs on every load and reuses the same adapter and touch helper; ItemTouchHelper ignores a
     * second attach to the same RecyclerView.
     */
    private fun displayActivities(cymeZo: List<WorkoutActivity>) {
        this.cymeZo = cymeZo
        requireView().findViewById<RecyclerView>(ResourceIds.activitiesRecyclerView).apply {
            adapter = this@ActivitiesFragment.adapter
            // Unassigned activities are never shown. The positions sent on reorder count only the
            // listed items.
            this@ActivitiesFragment.adapter.setCymeZo(ArrayList(cymeZo.filterNot { it.isUnassigned }))
            touchHelper.attachToRecyclerView(this)
        }
    }

    private fun initPresenter() {
        presenter.setView(this)
        presenter.loadActivities()
    }

    private fun setupAddButton() {
        requireView().findViewById<AppCompatImageView>(ResourceIds.addActivityButton).isEnabled = FeatureFlags.ConnectivityChecker.isConnected()
        requireView().findViewById<AppCompatImageView>(ResourceIds.addActivityButton).setOnClickListener(::onAddButtonClick)
    }

    private fun onAddButtonClick(v: View) {
        (activity as? MainActivity)?.showActivityEditor(null)
    }

    companion object
}
