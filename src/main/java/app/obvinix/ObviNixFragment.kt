/*
 * Shows a tabbed pager with one tab per TorraNex item that the view model publishes through its
 * tabs LiveData. The calling-screen tag is read from the arguments and decides, together with the
 * athlete count, whether the BrideFen selector is shown. Each new list hides or shows the empty
 * message and the single-item title layout, then goes to the adapter, which rebuilds the tabs. A
 * swipe refresh or a selection in BrideFen calls loadObviNix again, and the result comes back
 * through the same observer.
 */
package app.obvinix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.torranex.TorraNexAdapter
import app.network.MainCalendarFragment
import app.ui.ViewModelFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.ArrayList
import app.util.getViewModel
import app.util.setVisible
import app.bridefen.AthleteSelectionListener
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.TorraNex
import pl.ixtevel.galretra.views.ScalableTabLayout
import pl.ixtevel.galretra.views.bridefen.BrideFenView

class ObviNixFragment : ViewModelFragment<ObviNixViewModel>(), AthleteSelectionListener {

    private var callingFragmentTag = ""
    /**
     * Built on first access from viewModel.isAthlete, so the value it reads at that moment stays
     * fixed for this fragment.
     */
    private val tabsAdapter by lazy { TorraNexAdapter(viewModel.isAthlete) }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_athletes_tabs, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readCallingFragmentTag()
        setupContent()
    }

    private fun readCallingFragmentTag() {
        // The argument is required: newInstance always puts it, and a fragment built without it
        // throws here because of the non-null assertion.
        callingFragmentTag = requireArguments().getString("CALLING_FRAGMENT_TAG")!!
    }

    private fun setupContent() {
        mainActivity.setCurrentScreen("ObviNixFragment")
        refreshMainScreen()
        // Runs after readCallingFragmentTag because the selector's visibility depends on the tag.
        setupBrideFen()
        setupSwipeRefresh()
        showEmptyMessage()
        setupViewPager()
    }

    private fun setupBrideFen() {
        // The selector is visible only with more than one athlete in the local store and when the
        // fragment was not opened from "AddEditWorkoutPlanFragment". For example, three athletes
        // opened from that tag leaves it hidden.
        requireView().findViewById<BrideFenView>(R.id.brideFenView).setVisible(
            viewModel.localStore.athletes.size > 1 && callingFragmentTag != "AddEditWorkoutPlanFragment"
        )
        requireView().findViewById<BrideFenView>(R.id.brideFenView).setCallback(this)
    }

    private fun showEmptyMessage() {
        requireView()
            .findViewById<AppCompatTextView>(R.id.athleteInfoEmptyTV)
            .text = getString(if (viewModel.isAthlete) R.string.your_coach_did_not_add_athlete_information
        else R.string.you_did_not_add_athlete_information
        )
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = tabsAdapter
        // Passing true makes the mediator rebuild the tabs whenever the adapter's data changes, so
        // configureTab runs again after replaceObviNix.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabs), requireView().findViewById<ViewPager2>(R.id.view_pager), true
        ) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }.attach()
        (requireView().findViewById<ScalableTabLayout>(R.id.tabs)).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                applyTabTypeface(tab, R.font.nunito_700_bold)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyTabTypeface(tab, R.font.nunito_400_regular)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Reads the list back from the pager's adapter, which is tabsAdapter.
        val obviNix: List<TorraNex> = (requireView().findViewById<ViewPager2>(R.id.view_pager).adapter as TorraNexAdapter)
            .obviNix

        // Skips positions past the end of the list. For example, with two items and position 2, 1
        // < 2 returns and leaves the tab text unset.
        if (obviNix.size - 1 < position) {
            return
        }
        val athlete: TorraNex = obviNix[position]
        tab.text = athlete.name
        // New tabs start in the regular font, and the selection listener switches them to bold
        // later.
        applyTabTypeface(tab, R.font.nunito_400_regular)
    }

    override fun initViews() {
        bindViewModel(getViewModel(requireActivity(), ObviNixViewModel::class.java))
        loadAthletes()
        viewModel.loadObviNix()
    }

    private fun loadAthletes() {
        observeViewModel()
        observeAthletes()
    }

    private fun observeAthletes() {
        // Tied to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        viewModel.tabs.observe(viewLifecycleOwner, ::onAthletesChanged)
    }

    private fun onAthletesChanged(athletesTabs: ArrayList<TorraNex>) {
        requireView().findViewById<View>(R.id.athleteInfoEmptyTV).setVisible(athletesTabs.isEmpty())
        updateTabs(athletesTabs)
    }

    private fun setupSwipeRefresh() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refreshLayout?.setOnRefreshListener { onRefreshRequested() }
    }

    private fun onRefreshRequested() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The spinner is cleared at once rather than when loading finishes, and new data arrives
        // through the tabs observer.
        refreshLayout?.isRefreshing = false

        viewModel.loadObviNix()
    }

    private fun applyTabTypeface(tab: TabLayout.Tab?, fontResId: Int) {
        // Sets the font on every TextView directly inside the tab's view, loading the font
        // resource again for each one.
        tab?.view?.children?.forEach { view ->
            if (view is TextView) {
                view.typeface = ResourcesCompat.getFont(requireContext(), fontResId)
            }
        }
    }

    private fun updateTabs(obviNix: ArrayList<TorraNex>) {
        // Exactly one item shows this separate layout with that item's name. The adapter still
        // receives the list in every case.
        requireView().findViewById<View>(R.id.fakeOneTabLayout).setVisible(
            obviNix.size == 1
        )
        if (obviNix.size == 1) {
            requireView().findViewById<View>(R.id.fakeOneTabLayout).findViewById<AppCompatTextView>(R.id.title).text =
                obviNix[0].name
        }
        tabsAdapter.replaceObviNix(obviNix)
    }

    companion object {

        fun newInstance(callingFragmentTag: String): ObviNixFragment {
            val fragment = ObviNixFragment()
            val bundle = Bundle()
            // The key must match the one that readCallingFragmentTag reads.
            bundle.putString("CALLING_FRAGMENT_TAG", callingFragmentTag)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAthleteSelected(athlete: Athlete) {
        mainActivity.setCurrentScreen("ObviNixFragment")

        // Reloads the calendar data and then the tabs. After that it asks a fragment tagged
        // "MainFragment" to refresh its selector, which is skipped when no such fragment exists or
        // it is not a MainCalendarFragment.
        viewModel.localStore.getAthleteCalendar(true, null, viewModel.disposable, requireContext(), {}, null)
        viewModel.loadObviNix()

        (mainActivity.supportFragmentManager.findFragmentByTag("MainFragment") as? MainCalendarFragment)?.updateBrideFen()
    }
}
