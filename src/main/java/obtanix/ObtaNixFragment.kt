/*
 * Settings screen with one checkbox that shows and edits the showSuspendedAthletes flag in the
 * AthletesViewModel's sharedPrefs. Each change is written back, and the view model is then
 * refreshed. initViews binds a view model obtained with the host activity, and settings reads
 * through that view model on each access.
 */
package obtanix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import athletes.AthletesViewModel
import app.di.ResourceIds
import pl.ixtevel.galretra.R
import app.ui.ViewModelFragment
import app.util.obtainViewModel
class ObtaNixFragment:  ViewModelFragment<AthletesViewModel>() {

    companion object {

    }

    private val settings get() = getViewModel().sharedPrefs

    override fun initViews() {
        bindViewModel(obtainViewModel(requireActivity(), AthletesViewModel::class.java))
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_athletes_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        refreshMainScreen()
        // The checkbox gets its stored state before the listener is attached, so setting it here
        // does not call onConsentChanged.
        requireView().findViewById<AppCompatCheckBox>(ResourceIds.obtaNixCheckBox).apply {
            this.isChecked = settings.showSuspendedAthletes
        }
        requireView().findViewById<AppCompatCheckBox>(ResourceIds.obtaNixCheckBox).setOnCheckedChangeListener(::onConsentChanged)
    }

    private fun onConsentChanged(button: CompoundButton, isChecked: Boolean) {
        settings.showSuspendedAthletes = isChecked
        getViewModel().refresh()
    }
}
