/*
 * Builds an editable dashboard list with a section of visible widgets and a section of available
 * ones, and saves the active widget types through the DashboardViewModel taken from the activity.
 * initViews binds that view model and subscribes to save results. onViewCreated then switches the
 * main activity into dashboard mode, attaches the adapter and drag helper to the RecyclerView, and
 * fills the list. Toggling an item and reordering by drag each save straight away, and every
 * completed save is passed on to mainActivity.onDashboardSaved.
 */
package app.dashboard.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewModelFragment
import app.util.EventObserver
import app.util.getViewModel
import app.util.matching
import app.cymezo.DragStartListener
import dashboard.DashboardViewModel
import dashboard.edit.DashboardDragCallback
import dashboard.edit.DashboardEditCallback
import dashboard.edit.DashboardItemsAdapter
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ActivatableDashboardItem
import pl.ixtevel.galretra.screens.dashboard.edititems.models.ListItem
import pl.ixtevel.galretra.screens.dashboard.edititems.models.TitleItem
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType

class EditDashboardItemsFragment : ViewModelFragment<DashboardViewModel>(), DashboardEditCallback,
        DragStartListener {
    /**
     * The fragment is passed for both callback roles it implements, so toggles and drag starts
     * from rows come back here.
     */
    private val adapter by lazy {
        DashboardItemsAdapter(this, this)
    }
    private val touchHelper by lazy {
        // Uses requireContext, so it must first be touched while the fragment is attached. It
        // wraps the same adapter the list shows, so drags act on that adapter's items.
        ItemTouchHelper(DashboardDragCallback(requireContext(), adapter))
    }

    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.fragmentEditDashboardRecyclerView).apply {
            adapter = this@EditDashboardItemsFragment.adapter
        }
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.fragmentEditDashboardRecyclerView))
    }

    private fun setUpView() {
        mainActivity.setDashboardMode()
        setUpRecyclerView()
        populateItems()
    }

    private fun observeMessages() {
        viewModel.getSaveResult().observe(viewLifecycleOwner, EventObserver {
            mainActivity.onDashboardSaved()
        })
    }

    private fun populateItems() {
        val items = mutableListOf<ListItem>()
        items.add(TitleItem(getString(R.string.visible_widgets)))
        viewModel.getActiveWidgetTypes().forEach {
            items.add(ActivatableDashboardItem(it, true))
        }
        items.add(TitleItem(getString(R.string.available_widgets)))
        // Only activatable types go into the available section, and a type is skipped when the
        // visible section already holds an ActivatableDashboardItem for it. For example, with
        // active A and B and activatable A, B and C, only C is added here, marked inactive.
        DashboardWidgetType.values().filter { it.isActivatableWidget && !items.matching { item -> item is ActivatableDashboardItem && item.type == it } }.forEach {
            items.add(ActivatableDashboardItem(it, false))
        }
        adapter.setItems(ArrayList(items))
    }

    override fun onItemToggled(activatableDashboardItem: ActivatableDashboardItem, position: Int) {
        adapter.toggleItem(activatableDashboardItem, position)
        // The saved list is read back from the adapter after the toggle, so it reflects the
        // adapter's current order and states.
        viewModel.saveDashboardSettings(adapter.getActiveWidgetTypes())
    }

    override fun onWidgetsChanged(activeWidgets: List<DashboardWidgetType>) {
        viewModel.saveDashboardSettings(activeWidgets)
    }

    override fun initViews() {
        bindViewModel(requireActivity().getViewModel(DashboardViewModel::class.java))
        observeViewModel()
        observeMessages()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_dashboard_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
    }
}
