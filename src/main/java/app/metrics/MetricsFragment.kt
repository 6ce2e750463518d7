/*
 * Lets the user view and edit an athlete's heart-rate, height and weight metrics. Arguments supply
 * the athlete id and an optional resting heart rate. The view model loads stored metrics into five
 * CompletionInputView fields. Save builds an UpdateMetricsRequest that is either sent through the
 * view model or turned into an inline field error. Height and weight are edited in picker dialogs
 * that write their text straight back into the fields, and the pending resting heart rate is read
 * on the first fill and on every metrics emission until Save clears it.
 */
package app.metrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.callbacks.HeightPickerDialog
import app.callbacks.StringCallback
import app.callback2.WeightPickerDialog
import app.di.ResourceIds
import validation.ErrorDisplayable
import app.ui.ViewModelFragment
import app.util.KeyboardUtils
import app.util.ValueFormatter
import app.util.EventObserver
import app.util.formatFloat
import app.util.getViewModel
import app.calendar2.PreferenceKey
import app.calendar2.SettingsCache
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.InputError
import pl.ixtevel.galretra.models.requests.UpdateMetricsRequest
import pl.ixtevel.galretra.models.responses.MetricsResponse
import pl.ixtevel.galretra.views.completioninput.CompletionInputView

class MetricsFragment : ViewModelFragment<MetricsViewModel>() {
    companion object {
        private const val athleteIdArgKey = "athlete_id"
        private const val NEW_RESTING_HR_ARG = "new_resting_hr"

        /**
         * The resting heart rate is stored only when non-null, so readArguments can use
         * containsKey to tell a missing value apart from a real one; getInt alone would return 0
         * for a missing key.
         */
        fun newInstance(athleteId: Int, newRestingHr: Int?) = MetricsFragment().apply {
            arguments = Bundle().apply {
                putInt(athleteIdArgKey, athleteId)
                newRestingHr?.let { putInt(NEW_RESTING_HR_ARG, it) }
            }
        }

        val logTag = "MetricsFragment"
    }

    private var athleteId: Int = 0
    private var newRestingHr: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so athleteId and newRestingHr are set before setupViews and
        // loadMetrics read them; arguments must exist, as newInstance ensures, or the !! throws.
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_metrics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigateBackOrRefresh()
        // Runs before the load so a passed-in resting heart rate and the units appear at once; the
        // empty lambda ignores load completion, and results arrive through metricsData instead.
        setupViews()
        viewModel.loadMetrics(athleteId) {}
    }

    private fun readArguments() {
        with(arguments!!) {
            athleteId = getInt(athleteIdArgKey)
            newRestingHr = if (containsKey(NEW_RESTING_HR_ARG)) {
                getInt(NEW_RESTING_HR_ARG)
            } else {
                null
            }
        }
    }

    override fun initViews() {
        // The view model comes from the hosting activity rather than this fragment, and the
        // observers register on viewLifecycleOwner so they stop with the view.
        bindViewModel(requireActivity().getViewModel(MetricsViewModel::class.java))
        observeViewModel()
        observeMetrics()
        observeMessages()
    }

    /// Input errors

    private fun showInputError(error: InputError?) {
        if (error == null) return
        // A null error shows nothing; otherwise the view whose id is error.inputId must implement
        // ErrorDisplayable or the cast throws.
        val errorMessage = error.getErrorMessage(requireContext())
        (requireView().findViewById<View>(error.inputId) as ErrorDisplayable).showError(errorMessage)
    }

    /// Setup

    private fun setupViews() {
        getMainActivity().setMetricsTag(MetricsFragment.logTag)
        fillRestingHr()
        setInputUnits()
        setupClickListeners()
    }

    /// Data

    private fun observeMetrics() {
        viewModel.metricsData.observe(viewLifecycleOwner) { m ->
            populateMetrics(m)
        }
    }

    private fun populateMetrics(metrics: MetricsResponse) {
        with(requireView()) {
            findViewById<CompletionInputView>(ResourceIds.maxHrInput).text = metrics.maxHR?.toString()
            findViewById<CompletionInputView>(ResourceIds.lactateInput).text = metrics.lactateThreshold?.toString()
            // A resting heart rate passed in arguments wins over the stored one until Save clears
            // it: with newRestingHr 52 and restingHR 60 the field shows 52, and after Save the
            // next emission shows the stored value.
            findViewById<CompletionInputView>(ResourceIds.restingHrInput).text = newRestingHr?.toString() ?: metrics.restingHR?.toString()
            findViewById<CompletionInputView>(ResourceIds.heightInput).text = ValueFormatter.formatHeight(metrics.height)
            findViewById<CompletionInputView>(ResourceIds.weightInput).text = ValueFormatter.toDisplayWeight(metrics.weight)?.formatFloat()
        }
    }

    private fun observeMessages() {
        viewModel.messageData.observe(viewLifecycleOwner, EventObserver { message ->
            getMainActivity().messageDisplay().show(message)
        })
    }

    /// Height

    private fun parseHeight(): Float? =
        ValueFormatter.parseHeight(requireView().findViewById<CompletionInputView>(ResourceIds.heightInput).text)

    private fun openHeightPicker() {
        // Seeds the picker with the currently parsed height, null if it cannot be parsed, and
        // writes the picker's string back unchanged; the field is parsed again only on Save.
        HeightPickerDialog.show(
            fragmentManager = childFragmentManager,
            height = parseHeight(),
            withProgress = !SettingsCache.INSTANCE.isElevationEnabled(),
            callback = object : StringCallback {
                override fun accept(height: String) {
                    requireView().findViewById<CompletionInputView>(ResourceIds.heightInput).text = height
                }
            }
        )
    }

    /// Weight

    private fun parseWeight(): Int? = requireView().findViewById<CompletionInputView>(ResourceIds.weightInput).text
        ?.replace(",", ".")
        ?.toFloatOrNull()
        ?.let { ValueFormatter.toRawWeight(it) }

    /**
     * Prefers the typed text, falling back to the most recent weight kept in shared preferences,
     * converted for display the same way populateMetrics converts the stored weight.
     */
    private fun getWeightText(): String? =
        requireView().findViewById<CompletionInputView>(ResourceIds.weightInput).text ?: ValueFormatter.toDisplayWeight(viewModel.sharedPrefs.get<Int>(PreferenceKey.HEALTH_RECENT_WEIGHT))?.formatFloat()

    private fun openWeightPicker() {
        WeightPickerDialog().showDialog(
            childFragmentManager,
            getWeightText(),
            ValueFormatter.weightUnit(),
            object : app.callback2.StringCallback {
                override fun onSelected(weight: String) {
                    requireView().findViewById<CompletionInputView>(ResourceIds.weightInput).text = weight
                }
            }
        )
    }

    /// Inputs

    private fun setInputUnits() {
        with(requireView()) {
            findViewById<CompletionInputView>(ResourceIds.maxHrInput).setInputUnit(getString(R.string.bpm))
            findViewById<CompletionInputView>(ResourceIds.restingHrInput).setInputUnit(getString(R.string.bpm))
            findViewById<CompletionInputView>(ResourceIds.lactateInput).setInputUnit(getString(R.string.bpm))
            findViewById<CompletionInputView>(ResourceIds.heightInput).setInputUnit(ValueFormatter.heightUnit())
            findViewById<CompletionInputView>(ResourceIds.weightInput).setInputUnit(ValueFormatter.weightUnit())
        }
    }

    private fun fillRestingHr() {
        newRestingHr?.let {
            // Shown before loadMetrics returns; populateMetrics applies the same override again
            // when data arrives.
            requireView().findViewById<CompletionInputView>(ResourceIds.restingHrInput).text = it.toString()
        }
    }

    /// Click Listeners

    private fun setupClickListeners() {
        with(requireView()) {
            findViewById<Button>(ResourceIds.saveButton).setOnClickListener { onSaveClicked(it) }
            findViewById<CompletionInputView>(ResourceIds.heightInput).setOnClickListener { onHeightClicked(it) }
            findViewById<CompletionInputView>(ResourceIds.weightInput).setOnClickListener { onWeightClicked(it) }
        }
    }

    private fun onSaveClicked(view: View) {
        KeyboardUtils.hideKeyboard(view)
        // Cleared before the request is built, so any later metricsData emission, such as one
        // after this save, fills resting heart rate from the stored metrics.
        newRestingHr = null
        // parseWeight accepts a comma decimal: "72,5" becomes 72.5 before toRawWeight turns it
        // into the stored Int, and text that is not a number gives null.
        val request = UpdateMetricsRequest(
            athleteId = athleteId,
            maxHR = requireView().findViewById<CompletionInputView>(ResourceIds.maxHrInput).text?.toInt(),
            lactateThreshold = requireView().findViewById<CompletionInputView>(ResourceIds.lactateInput).text?.toInt(),
            restingHR = requireView().findViewById<CompletionInputView>(ResourceIds.restingHrInput).text?.toInt(),
            height = parseHeight(),
            weight = parseWeight(),
            inputsIds = listOf(
                requireView().findViewById<CompletionInputView>(ResourceIds.maxHrInput).id,
                requireView().findViewById<CompletionInputView>(ResourceIds.lactateInput).id,
                requireView().findViewById<CompletionInputView>(ResourceIds.restingHrInput).id
            )
        )
        if (request.isValid()) {
            viewModel.saveMetrics(athleteId, request)
        } else {
            // When isValid is false, getInputError must return non-null because of the !!; its
            // inputId is then looked up in this view.
            showInputError(request.getInputError()!!)
        }
    }

    private fun onHeightClicked(view: View) {
        openHeightPicker()
    }

    private fun onWeightClicked(view: View) {
        openWeightPicker()
    }
}
