/*
 * Builds the settings screen, links its checkboxes, reminder controls and theme radio group to a
 * SettingsViewModel, and writes each user change back to that view model. Setup happens in two
 * places. onViewCreated wires the listeners, sets the initial theme radio and the athlete section,
 * then calls resetSettings. initViews binds the view model and starts observing settings and alarm
 * LiveData. Every observer and handler looks up views through view?.findViewById with !!, so all
 * of them must run while the fragment's view exists.
 */
package app.settings5

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox
import app.settings3.SettingRecord
import app.ui.ViewModelFragment
import app.util.getCurrentSeconds
import app.util.getViewModel
import app.util.setVisible
import com.google.android.material.radiobutton.MaterialRadioButton
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.AlarmInfo
import pl.ixtevel.galretra.models.enums.SettingKey
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.screens.main.MainActivity
import ui.timepicker.TimePickerCallback
import ui.timepicker.TimePickerDialog
import pelbevik.PelbeVikScheduler

class SettingsFragment : ViewModelFragment<SettingsViewModel>() {

    /**
     * Bound to the looper of the thread that constructs the fragment, and !! throws if that thread
     * has none. It only carries the delayed release of the theme lock.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private fun updateAthleteVisibility() {
        val athleteSettingsGroup = view?.findViewById<View>(R.id.athleteSettingsGroup)
        // The group is shown only when the user type is ATHLETE and hidden for every other type.
        setVisible(athleteSettingsGroup!!, viewModel.userData.type == UserType.ATHLETE)
    }

    private fun observeAlarmInfo() {
        viewModel.loadAlarm()
        // Using viewLifecycleOwner stops delivery when the view is destroyed, which keeps the !!
        // lookups in onAlarmInfoChanged from running without a view.
        viewModel.alarm.observe(viewLifecycleOwner) { info -> onAlarmInfoChanged(info) }
    }

    private fun onAlarmInfoChanged(info: AlarmInfo) {
        view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.text = info.time
        // Setting isChecked here also fires the reminderCheckBox change listener whenever the
        // value changes, so a loaded alarm can lead back into onReminderToggled and saveAlarm.
        view?.findViewById<AppCompatCheckBox>(R.id.reminderCheckBox)!!.isChecked = info.isActive
        // The reminder is scheduled or cancelled on every alarm emission, not only when the state
        // flips.
        if (info.isActive) {
            PelbeVikScheduler.scheduleReminder(requireContext())
        } else {
            PelbeVikScheduler.cancelReminder(requireContext())
        }
    }

    private fun observeSettings() {
        viewModel.settingsLive.observe(viewLifecycleOwner) { list -> onSettingsChanged(list) }
    }

    /**
     * The list itself is ignored; the checkboxes are rebuilt from view model queries instead.
     */
    private fun onSettingsChanged(list: List<SettingRecord>) {
        refreshCheckBoxes()
    }

    private fun selectThemeRadio() {
        // FOLLOW_SYSTEM and UNSPECIFIED both select the system button. Any other mode leaves all
        // three radios unchecked.
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> view?.findViewById<MaterialRadioButton>(R.id.lightRadioButton)!!.isChecked =
                true

            AppCompatDelegate.MODE_NIGHT_YES -> view?.findViewById<MaterialRadioButton>(R.id.darkRadioButton)!!.isChecked =
                true

            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> view?.findViewById<MaterialRadioButton>(R.id.systemRadioButton)!!.isChecked =
                true

            AppCompatDelegate.MODE_NIGHT_UNSPECIFIED -> view?.findViewById<MaterialRadioButton>(R.id.systemRadioButton)!!.isChecked = true
        }
    }

    private fun setupThemeListener() {
        view?.findViewById<RadioGroup>(R.id.themeRadioGroup)!!
            .setOnCheckedChangeListener { group, checkedId -> onThemeSelected(group, checkedId) }
    }

    private fun onThemeSelected(group: RadioGroup, checkedId: Int) {
        // Pending releases are dropped so only the last pick's timer runs. For example, with picks
        // 500 ms apart, the lock clears 2000 ms after the second pick, which is 2500 ms after the
        // first.
        handler.removeCallbacksAndMessages(null)
        // The flag is raised before setDefaultNightMode, because AppCompat may recreate running
        // activities during that call.
        MainActivity.setThemeChanging(true)
        when (checkedId) {
            R.id.lightRadioButton -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            R.id.darkRadioButton -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            R.id.systemRadioButton -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        handler.postDelayed({ releaseThemeLock() }, 2000)
    }

    private fun releaseThemeLock() {
        MainActivity.setThemeChanging(false)
    }

    private fun setupReminderToggle() {
        view?.findViewById<AppCompatCheckBox>(R.id.reminderCheckBox)!!
            .setOnCheckedChangeListener { button, checked ->
                onReminderToggled(button, checked)
            }
    }

    private fun onReminderToggled(button: CompoundButton, checked: Boolean) {
        // The time label stays visible when off but is disabled and dimmed to 0.8 alpha.
        view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.isEnabled = checked
        view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.alpha = if (checked) 1f else 0.8f
        // This reads the checkbox again rather than using checked; inside this listener both
        // already hold the new state.
        viewModel.saveAlarm(
            AlarmInfo(
                view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.text.toString(),
                view?.findViewById<AppCompatCheckBox>(R.id.reminderCheckBox)!!.isChecked
            )
        )
    }

    private fun setupClickListeners() {
        // Plain click listeners fire only on user taps, after CompoundButton has toggled, so each
        // handler reads the new checked state. Programmatic updates from refreshCheckBoxes do not
        // trigger a save.
        view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.setOnClickListener { onReminderTimeClicked(it) }
        view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.setOnClickListener { onDistanceClicked(it) }
        view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.setOnClickListener { onElevationClicked(it) }
        view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.setOnClickListener { onWeightClicked(it) }
    }

    private fun onReminderTimeClicked(clickedView: View) {
        // The current label text is passed as the picker's starting time.
        TimePickerDialog().showDialog(
            childFragmentManager,
            view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.text.toString(),
            getString(R.string.workout_reminder_notification),
            object : TimePickerCallback {
                override fun accept(hourOfDay: String, minute: String) {
                    // The two strings are joined as given: hour "07" and minute "30" give "07:30".
                    // The view is looked up again when the callback runs, so it must still exist.
                    view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.text = "$hourOfDay:$minute"
                    viewModel.saveAlarm(
                        AlarmInfo(
                            view?.findViewById<TextView>(R.id.reminderTimeTextView)!!.text.toString(),
                            view?.findViewById<AppCompatCheckBox>(R.id.reminderCheckBox)!!.isChecked
                        )
                    )
                }
            }
        )
    }

    private fun onDistanceClicked(clickedView: View) {
        // The distance box's state is passed to setWeightImperial. Each of the three handlers then
        // saves all three checkbox states, not just the one clicked.
        viewModel.setWeightImperial(view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.isChecked)
        viewModel.saveSettings(
            listOf(
                SettingRecord(SettingKey.DISTANCE, view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.ELEVATION, view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.WEIGHT, view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.isChecked, getCurrentSeconds(), true)
            )
        )
    }

    private fun onElevationClicked(clickedView: View) {
        // The elevation box's state goes to setNotifications before the full save.
        viewModel.setNotifications(view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.isChecked)
        viewModel.saveSettings(
            listOf(
                SettingRecord(SettingKey.DISTANCE, view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.ELEVATION, view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.WEIGHT, view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.isChecked, getCurrentSeconds(), true)
            )
        )
    }

    private fun onWeightClicked(clickedView: View) {
        // The weight box's state goes to setElevationImperial before the full save.
        viewModel.setElevationImperial(view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.isChecked)
        viewModel.saveSettings(
            listOf(
                SettingRecord(SettingKey.DISTANCE, view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.ELEVATION, view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.isChecked, getCurrentSeconds(), true),
                SettingRecord(SettingKey.WEIGHT, view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.isChecked, getCurrentSeconds(), true)
            )
        )
    }

    private fun setupViews() {
        setupClickListeners()
        setupReminderToggle()
        // The initial radio is checked before the listener is attached, so restoring the current
        // mode does not call onThemeSelected or raise the theme lock.
        selectThemeRadio()
        setupThemeListener()
    }

    private fun refreshCheckBoxes() {
        // Each box mirrors a different view model query: distance from isPendingSettings,
        // elevation from hasSettings, weight from isDistanceEnabled.
        view?.findViewById<AppCompatCheckBox>(R.id.distanceCheckBox)!!.isChecked = viewModel.isPendingSettings()
        view?.findViewById<AppCompatCheckBox>(R.id.elevationCheckBox)!!.isChecked = viewModel.hasSettings()
        view?.findViewById<AppCompatCheckBox>(R.id.weightCheckBox)!!.isChecked = viewModel.isDistanceEnabled()
    }

    override fun initViews() {
        // The view model must be bound first, because both observers and every handler use
        // viewModel.
        bindViewModel(getViewModel(requireActivity(), SettingsViewModel::class.java))
        // viewLifecycleOwner throws if no view exists, so this must run between onCreateView and
        // view destruction.
        observeSettings()
        observeAlarmInfo()
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings, group, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        mainActivity.setScreenName("SettingsFragment")
        setupViews()
        updateAthleteVisibility()
        // This runs after listeners are attached and after the athlete check reads
        // viewModel.userData.
        viewModel.resetSettings()
    }

    companion object
}
