/*
 * Lists entries for one of three ListAction modes and lets the user filter them by activity name
 * from a panel of names that expands and collapses. Arguments from create are read first, because
 * the list adapter is built lazily from the mode they carry. The view model is reached through the
 * host activity. Its template list drives the recycler, and each change re-applies the remembered
 * activity filter. Clicks, swipes and removals from the adapter call back into this fragment,
 * which hands them to the view model or to the main activity.
 */
package app.listaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.activityfilter.ActivitiesAdapter
import app.activityfilter.SearchListener
import app.ui.ViewModelFragment
import app.util.ChangeListener
import app.util.FeatureFlags.ConnectivityChecker
import app.util.Event
import app.util.EventObserver
import app.util.copyToArrayList
import app.util.exhaustive
import app.util.getViewModel
import app.util.setVisible
import app.cymezo.DragStartListener
import kotlinx.android.synthetic.main.fragment_workout_templates.*
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.VellaLio
import pl.ixtevel.galretra.models.VellaLioWrapper
import pl.ixtevel.galretra.models.requests.RemoveVellaLioRequest
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse
import pl.ixtevel.galretra.screens.main.MainActivity
import garmevan.SwipeDragCallback
import garmevan.TemplateActionCallback
import garmevan.VellaLioAdapter

class GarmeVanFragment : ViewModelFragment<GarmeVanViewModel>(),
        DragStartListener,
        TemplateActionCallback,
        SearchListener,
        ChangeListener {

    /**
     * Set only by readArguments; reading it earlier, for example by touching adapter, throws
     * because it is lateinit.
     */
    private lateinit var templatesFragmentMode: ListAction
    /**
     * Current filter, where null means all activities; it is kept so reloaded templates are
     * filtered again the same way.
     */
    private var activityName: String? = null

    private val activitiesAdapter: ActivitiesAdapter by lazy {
        ActivitiesAdapter(
                this
        )
    }

    private val adapter by lazy {
        VellaLioAdapter(
                this,
                this,
                templatesFragmentMode
        )
    }

    /**
     * Built only on first use; it is attached to the recycler only in EDIT_LIST mode, so dragging
     * and swiping work only there.
     */
    private val itemTouchHelper by lazy {
        ItemTouchHelper(SwipeDragCallback(requireContext(), adapter))
    }

    private fun readArguments() {
        requireArguments().apply {
            // The mode travels as an ordinal (see create) and is mapped back by index, so the enum
            // order must stay the same on both sides.
            templatesFragmentMode = ListAction.values()[getInt("fragment_mode")]
            activityName = getString("activity_name")
            viewModel.setUserId(getString("workout_plan_date"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupTemplatesRecycler, whose first use of adapter reads
        // templatesFragmentMode.
        readArguments()
        mainActivity.setCurrentScreen("GarmeVanFragment")
        navigateBackOrRefresh()
        setupTemplatesRecycler()
        setupActivitiesRecycler()
        setupAddButton()
    }

    private fun collapseActivitiesPanel() {
        ivExpand.animate().rotation(90f).setDuration(150L).start()
        activitiesRV.setVisible(false)
        clSearchLayout.background =
                ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_rectangle_templates_input
                )
    }

    private fun setupActivitiesRecycler() {
        activitiesRV.adapter = activitiesAdapter
    }

    private fun setupAddButton() {
        // Reflects connectivity only at setup time; onChanged keeps it up to date afterwards.
        addTemplateIMG.isEnabled = ConnectivityChecker.isConnected()
        addTemplateIMG.setVisible(true)
        setupListeners()
    }

    private fun setupTemplatesRecycler() {
        recycler_view.adapter = adapter

        if (templatesFragmentMode == ListAction.EDIT_LIST) {
            itemTouchHelper.attachToRecyclerView(recycler_view)
        }
    }

    /**
     * The empty label follows the full list, not the filtered one, so a filter that matches
     * nothing still hides the label.
     */
    private fun onTemplatesChanged(templates: ArrayList<VellaLioWrapper>) {
        filterByActivity(activityName)
        noTemplatesTV.setVisible(templates.isEmpty())
    }

    private fun filterByActivity(name: String?) {
        activityName = name
        tvActivityName.text = name ?: getString(R.string.all_activity_types)
        // If the view model has no list yet, only the header text changes and the adapter keeps
        // its current items.
        viewModel.templates.value?.let { allTemplates ->
            when (name) {
                null -> adapter.setItems(allTemplates)
                else -> {
                    val filteredTemplates = ArrayList<VellaLioWrapper>()
                    allTemplates.forEach { template ->
                        if (template.vellaLio?.activityName == name || template.vellaLioHeader?.activityName == name) {
                            filteredTemplates.add(template)
                        }
                    }
                    adapter.setItems(filteredTemplates)
                }
            }
        }
    }

    private fun observeViewModel2() {
        viewModel.templates.observe(viewLifecycleOwner, ::onTemplatesChanged)
        viewModel.addWorkoutResult.observe(viewLifecycleOwner, EventObserver<SimpleMessageResponse> {
            // Navigation is posted to the view's message queue, so it runs after the current
            // observer callback returns.
            requireView().post {
                (activity as? MainActivity)?.navigateBack()
            }
        })
    }

    private fun setupListeners() {
        addTemplateIMG.setOnClickListener(::onAddClicked)
        swiperefresh.setOnRefreshListener(::onRefresh)
        clSearchLayout.setOnClickListener(::onHeaderClicked)
    }

    private fun onAddClicked(view: View) {
        collapseActivitiesPanel()
        mainActivity.openTemplateEditor(true)
    }

    private fun onRefresh() {
        collapseActivitiesPanel()
        // The spinner is stopped at once rather than when loading ends; passing true asks for a
        // reload, unlike the false used by initViews.
        swiperefresh?.isRefreshing = false
        viewModel.loadTemplates(true)
    }

    private fun onHeaderClicked(view: View) {
        // The panel's visibility is its only open or closed state.
        if (activitiesRV.visibility == View.VISIBLE) {
            collapseActivitiesPanel()
        } else {
            expandActivitiesPanel()
        }
    }

    private fun expandActivitiesPanel() {
        // Only header entries contribute names; entries with just a vellaLio are left out
        // of the panel, yet filterByActivity still matches them by either name.
        var activities = viewModel.templates.value?.filter {
            it.vellaLioHeader != null
        }?.map {
            it.vellaLioHeader!!.activityName as String?
        }?.distinct()?.copyToArrayList()
        // With no templates loaded, the panel still shows the all-types entry.
        if (activities == null) {
            activities = ArrayList()
        }
        // a null entry stands for all activity types
        activities.add(0, null)
        // Example: headers Running, Cycling, Running with filter Running give [null, Running,
        // Cycling], then [null, Cycling]. With no filter, remove(null) drops the all-types entry
        // that was just added.
        activities.remove(activityName)
        activitiesAdapter.setItems(activities)
        ivExpand.animate().rotation(270f).setDuration(150L).start()
        activitiesRV.setVisible(true)
        clSearchLayout.background =
                ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_rectangle_templates_input4
                )
    }

    /**
     * Connectivity callback: the add button is usable only while online.
     */
    override fun onChanged(internetOn: Boolean) {
        addTemplateIMG.isEnabled = internetOn
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_workout_templates, container, false)

    override fun initViews() {
        // The view model is looked up through the host activity rather than this fragment.
        bindViewModel(requireActivity().getViewModel(GarmeVanViewModel::class.java))
        observeViewModel()
        observeViewModel2()
        viewModel.loadTemplates(false)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onSearch(activityName: String?) {
        collapseActivitiesPanel()
        filterByActivity(activityName)
    }

    override fun onTemplateSwiped(vellaLio: VellaLio, position: Int) {
        viewModel.changeTemplatesOrder(vellaLio)
    }

    override fun onTemplateClicked(vellaLio: VellaLio) {
        when (templatesFragmentMode) {
            // Stores the choice in the view model, then opens the editor on it; passing false here
            // contrasts with true from onAddClicked.
            ListAction.EDIT_LIST -> {
                viewModel.setSelectedTemplate(vellaLio)
                mainActivity.openTemplateEditor(false)
            }
            ListAction.PICK_FROM_LIST -> {
                // The result is wrapped in an Event and posted for whichever screen opened this
                // list, then this screen closes.
                viewModel.templateResult.postValue(Event(vellaLio))
                mainActivity.navigateBack()
            }
            // Stays on screen; addWorkoutResult, observed in observeViewModel2, navigates back
            // later.
            ListAction.ADD_WORKOUT_PLAN -> {
                viewModel.apiAddWorkoutPlan(vellaLio, requireContext())
            }
        }.exhaustive
    }

    override fun onTemplateRemoved(vellaLio: VellaLio, itemsRemoved: List<VellaLioWrapper>) {
        // Edits the live list in place without setting a new value, so observers of templates are
        // not notified by this line.
        viewModel.templates.value?.removeAll { itemsRemoved.contains(it) }
        viewModel.removeVellaLioSilently(
                RemoveVellaLioRequest(vellaLio.id)
        )
    }

    companion object {
        fun create(
                templatesFragmentMode: ListAction,
                activityName: String? = null,
                workoutPlanDate: String? = null
        ): GarmeVanFragment {
            return GarmeVanFragment().apply {
                arguments = Bundle().apply {
                    // Stored as an ordinal, to be decoded by readArguments; the two nullable
                    // strings may be absent.
                    putInt("fragment_mode", templatesFragmentMode.ordinal)
                    putString("activity_name", activityName)
                    putString("workout_plan_date", workoutPlanDate)
                }
            }
        }
    }
}
