/*
 * Loads training statistics for the selected athlete and exposes them to the UI as LiveData. Each
 * public load method checks connectivity first. Offline, it reads rows cached in the local
 * database on an IO thread. Online, it calls the API, posts the result, and writes it back to that
 * cache, so later offline reads return the last successful response. The three chart series and
 * the selected chart type all feed one MediatorLiveData, so chartData re-emits whenever any of
 * them changes. Cycle stats are picked from a day's cycle list after fetchTaldeTec has sorted its
 * detailed entries.
 */
package app.chart

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.AppViewModel
import app.config.AppConfig
import app.util.FeatureFlags.ConnectivityChecker
import app.util.Event
import app.util.schedulersTransformer
import app.util.weekBoundaryOf
import app.stats.model.ChartStat
import app.stats.model.TrainingCycleDetails
import app.stats.model.TrainingCycleSummary
import api.ApiCallback
import app.di.AppRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import dashboard.widget.DashboardData
import org.joda.time.DateTime
import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.enums.ChartStatsType
import pl.ixtevel.galretra.models.enums.CycleType
import pl.ixtevel.galretra.models.enums.PeriodType
import pl.ixtevel.galretra.models.requests.AthleteIdRequest
import pl.ixtevel.galretra.models.requests.GetCustomStatsRequest
import pl.ixtevel.galretra.models.requests.GetTaldeTecListForDayRequest
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.CustomStatsResponse
import pl.ixtevel.galretra.models.responses.DashboardInfoResponse
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.models.responses.TrainingCycleStats
import pl.ixtevel.galretra.models.responses.TrainingCycleStatsDetailed

class StatsViewModel(appRepository: AppRepository) : AppViewModel(appRepository) {
    /**
     * Holds a summary and its detailed breakdown as a pair, and either half may be null;
     * clearStats posts Event(null) here, so observers must also handle a null pair.
     */
    private val _microCycleStats = MutableLiveData<Event<Pair<TrainingCycleStats?, TrainingCycleStatsDetailed?>>>()
    val microCycleStats: LiveData<Event<Pair<TrainingCycleStats?, TrainingCycleStatsDetailed?>>>
        get() = _microCycleStats
    private val _monthlyCycleStats = MutableLiveData<Event<Pair<TrainingCycleStats?, TrainingCycleStatsDetailed?>>>()
    val monthlyCycleStats: LiveData<Event<Pair<TrainingCycleStats?, TrainingCycleStatsDetailed?>>>
        get() = _monthlyCycleStats
    /**
     * distanceStats, workoutDurationStats and valbeNiaPreviewStats are not exposed directly; they
     * only reach observers through _chartData.
     */
    private val distanceStats = MutableLiveData<CustomStatsResponse?>()
    private val workoutDurationStats = MutableLiveData<CustomStatsResponse?>()
    /**
     * Receives only the last 5 values of the training load series, while _valbeNiaFullStats gets
     * the whole series.
     */
    private val valbeNiaPreviewStats = MutableLiveData<CustomStatsResponse?>()
    private val _chartData = MediatorLiveData<Event<CustomStatsResponse?>>()
    val chartData: LiveData<Event<CustomStatsResponse?>>
        get() = _chartData
    /**
     * Starts as DISTANCE, so until setChartType is called the chart shows distanceStats.
     */
    private val _chartType = MutableLiveData<ChartStatsType>(ChartStatsType.DISTANCE)
    val chartType: LiveData<ChartStatsType>
        get() = _chartType
    private val _intensityStats = MutableLiveData<CustomStatsResponse?>()
    val intensityStats: LiveData<CustomStatsResponse?>
        get() = _intensityStats
    private val _valbeNiaFullStats = MutableLiveData<CustomStatsResponse?>()
    val valbeNiaFullStats: LiveData<CustomStatsResponse?>
        get() = _valbeNiaFullStats
    private val _dashboardInfo = MutableLiveData<DashboardInfoResponse?>()
    val dashboardInfo: LiveData<DashboardInfoResponse?>
        get() = _dashboardInfo

    /**
     * The shared observer ignores the value it receives and re-reads the current chart type. For
     * example, if WORKOUT_DURATION is selected and distanceStats changes, postChartData posts the
     * workout duration series again. A series therefore appears only when its own type is
     * selected.
     */
    init {
        val observer = Observer<CustomStatsResponse?> {
            _chartType.value?.let(::postChartData)
        }
        _chartData.addSource(distanceStats, observer)
        _chartData.addSource(workoutDurationStats, observer)
        _chartData.addSource(valbeNiaPreviewStats, observer)
        // A change of type re-posts the series that already matches the new type, with no reload
        // needed.
        _chartData.addSource(_chartType) { statsType: ChartStatsType? ->
            statsType?.let(::postChartData)
        }
    }

    /**
     * Writes run on the IO scheduler with an empty subscriber, so a failed write is silently
     * dropped and the UI has already received the data.
     */
    @SuppressLint("CheckResult")
    private fun saveCustomStats(response: CustomStatsResponse, type: ChartStatsType) {
        Single.fromCallable {
            // Keyed by the selected athlete, whose stats were asked for; with none selected the cache
            // is keyed under 0, and reads fall back the same way, so they stay consistent.
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0
            val stats = response.data.map { value: Float ->
                ChartStat(type, value, athleteId)
            }

            // Deleting before inserting replaces this athlete's series for this type as a whole,
            // so a shorter new series leaves no stale rows behind.
            database.customStatsDao().deleteStats(athleteId, type)
            database.customStatsDao().insertAll(stats)
        }.subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

    @SuppressLint("CheckResult")
    private fun saveDashboardInfo(response: DashboardInfoResponse) {
        Single.fromCallable {
            // Uses the same fallback of 0 as fetchDashboardInfo, so offline reads find what was
            // written here.
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0
            database.dashboardDataDao().insert(DashboardData(athleteId, response.rtff, response.rtffChange))
        }.subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

    /**
     * Summary and detailed rows are stored separately, each keyed by athlete and cycle type;
     * fetchCycleStats needs both to find a cached pair.
     */
    @SuppressLint("CheckResult")
    private fun saveCycleStats(stats: TrainingCycleStats, statsDetailed: TrainingCycleStatsDetailed, type: CycleType) {
        Single.fromCallable {
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0
            database.cycleStatsDao().insert(TrainingCycleSummary.FACTORY.create(stats, athleteId, type))
            database.cycleStatsDetailedDao().insert(TrainingCycleDetails.FACTORY.create(statsDetailed, athleteId, type))
        }.subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

    /**
     * Calls onSuccess only when the cache holds at least one row and the read did not fail. An
     * empty cache leaves the target LiveData unchanged instead of clearing it.
     */
    @SuppressLint("CheckResult")
    private fun fetchCustomStats(type: ChartStatsType, onSuccess: (CustomStatsResponse) -> Unit) {
        Single.fromCallable {
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0

            val stats = database.customStatsDao().getStats(athleteId, type)

            stats
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { stats: List<ChartStat>?, throwable: Throwable? ->
                if (!stats.isNullOrEmpty() && throwable == null) {
                    // The series type is taken from the first row, and the values are rebuilt in
                    // the order the DAO returns them.
                    val resultStats = CustomStatsResponse(
                                dataType = stats!!.first().type,
                                data = stats.map { it.value }.toMutableList()
                            )
                    onSuccess(resultStats)
                }
            }
    }

    /**
     * With no cached row, rtff and rtffChange fall back to 0 and the other three response fields
     * are null, so offline callers always get a response unless the read throws.
     */
    @SuppressLint("CheckResult")
    private fun fetchDashboardInfo(onSuccess: (DashboardInfoResponse) -> Unit) {
        Single.fromCallable {
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0
            val rtffInfo = database.dashboardDataDao().getByConnectionId(athleteId)
            DashboardInfoResponse(rtffInfo?.rtff?: 0, rtffInfo?.rtffChange?: 0, null, null, null)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response: DashboardInfoResponse?, e: Throwable? ->
                if (e == null) onSuccess.invoke(response!!)
            }
    }

    /**
     * Loading is shown before the read, and doFinally hides it on success and on error alike.
     */
    @SuppressLint("CheckResult")
    private fun fetchCycleStats(type: CycleType, onSuccess: (Pair<TrainingCycleStats?, TrainingCycleStatsDetailed?>?) -> Unit) {
        showLoading()

        Single.fromCallable {
            val athleteId = sharedPrefs.getSelectedAthleteId() ?: 0
            val stats = database.cycleStatsDao().getCycle(athleteId, type)?.toSummary()
            val detailed = database.cycleStatsDetailedDao().getDetailed(athleteId, type)?.toDetailed()
            // Only a complete pair counts as cached data
            if (stats != null && detailed != null) stats to detailed else null
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe { p, t ->
                if (p != null && t == null) {
                    // When either cached half is missing, nothing is posted and the previous value
                    // stays.
                    onSuccess(p)
                }
            }
    }

    /**
     * Only DISTANCE, WORKOUT_DURATION and TRAINING_LOAD map to a series; any other type throws.
     * Intensity data reaches the UI only through intensityStats, never through chartData.
     */
    private fun postChartData(type: ChartStatsType) {
        val result = when(type) {
            ChartStatsType.DISTANCE -> distanceStats.value
            ChartStatsType.WORKOUT_DURATION -> workoutDurationStats.value
            ChartStatsType.TRAINING_LOAD -> valbeNiaPreviewStats.value
            else -> throw RuntimeException("stats shouldn't display intensity data")
        }
        // Wraps even a null series, so observers still get an emission when the selected series
        // has not loaded or was cleared.
        _chartData.postValue(Event(result))
    }

    /**
     * Uses postValue, so the switch is delivered later on the main thread, and the mediator then
     * calls postChartData with the new type.
     */
    fun setChartType(chartsStatsType: ChartStatsType) {
        _chartType.postValue(chartsStatsType)
    }

    /**
     * Leaves _chartType and _dashboardInfo untouched. Nulling the three chart series makes the
     * mediator post Event(null) to chartData.
     */
    fun clearStats() {
        _microCycleStats.postValue(Event(null))
        _monthlyCycleStats.postValue(Event(null))
        distanceStats.postValue(null)
        workoutDurationStats.postValue(null)
        valbeNiaPreviewStats.postValue(null)
        _intensityStats.postValue(null)
        _valbeNiaFullStats.postValue(null)
    }

    /**
     * The online request covers 8 weeks instead of the default 5. Offline, whatever range was last
     * cached is returned.
     */
    fun loadIntensityStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCustomStats(ChartStatsType.INTENSITY) {
                _intensityStats.postValue(it)
            }
        } else {
            requestCustomStats(ChartStatsType.INTENSITY, 8, PeriodType.WEEK) {
                _intensityStats.postValue(it)
            }
        }
    }

    /**
     * Uses the default range of 5 weeks ending at formatLastDayOfWeek.
     */
    fun loadDistanceStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCustomStats(ChartStatsType.DISTANCE) {
                distanceStats.postValue(it)
            }
        } else {
            requestCustomStats(ChartStatsType.DISTANCE) {
                distanceStats.postValue(it)
            }
        }
    }

    fun loadWorkoutDurationStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCustomStats(ChartStatsType.WORKOUT_DURATION) {
                workoutDurationStats.postValue(it)
            }
        } else {
            requestCustomStats(ChartStatsType.WORKOUT_DURATION) {
                workoutDurationStats.postValue(it)
            }
        }
    }

    fun loadValbeNiaStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCustomStats(ChartStatsType.TRAINING_LOAD) {
                // The preview chart keeps only the last 5 values (e.g. 8 weekly values become
                // values 6 to 8), while the full series of all 8 goes to valbeNiaFullStats.
                valbeNiaPreviewStats.postValue(it.copy(data = ArrayList(it.data.takeLast(5))))
                _valbeNiaFullStats.postValue(it)
            }
        } else {
            // Requests 8 weekly values, so the preview holds the last 5 and the full series holds
            // all 8.
            requestCustomStats(ChartStatsType.TRAINING_LOAD, 8, PeriodType.WEEK) {
                valbeNiaPreviewStats.postValue(it.copy(data = ArrayList(it.data.takeLast(5))))
                _valbeNiaFullStats.postValue(it)
            }
        }
    }

    /**
     * The online branch requires a selected athlete, because the !! throws without one; the
     * offline branch falls back to 0 instead.
     */
    fun loadTodayStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchDashboardInfo {
                _dashboardInfo.postValue(it)
            }
        } else {
            apiService.getDashboardInfo(
                BaseRequest(
                    method = "get_dashboard_info",
                    params = AthleteIdRequest(sharedPrefs.getSelectedAthleteId()!!)
                )
            )
                .compose(schedulersTransformer())
                .subscribeWith(object : ApiCallback<DashboardInfoResponse>() {
                    override fun onError(error: ApiError) {
                        postError(error)
                    }

                    override fun onResult(result: DashboardInfoResponse) {
                        // The result is posted before it is cached, so the UI does not wait for
                        // the database write.
                        _dashboardInfo.postValue(result)
                        saveDashboardInfo(result)
                    }
                })
                .addTo(disposable)
        }
    }

    fun loadMonthlyCycleStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCycleStats(CycleType.MONTHLY) {
                _monthlyCycleStats.postValue(Event(it))
            }
        } else {
            // Asks for the cycle list on the last day of the current month; for example, any day
            // in a 30-day month gives the 30th in AppConfig's date format.
            val lastDay = DateTime.now().dayOfMonth().withMaximumValue().toString(AppConfig.getDateFormat())
            fetchTaldeTec(lastDay) { taldeTecList ->
                val monthlyCycle = taldeTecList.firstOrNull { cycle -> cycle.type == CycleType.MONTHLY }
                // Uses only the first MONTHLY cycle and its first stats entry. A cycle without
                // stats posts nothing and caches nothing.
                monthlyCycle?.let { cycle ->
                    val stats = cycle.trainingCycleStats?.firstOrNull() ?: return@let
                    // Requires at least one detailed entry, and index 0 is the first in the order
                    // set by TrainingCycleStatsDetailed.comparator in fetchTaldeTec.
                    val detailed = stats.trainingCycleStatsDetailed[0]
                    _monthlyCycleStats.postValue(Event(stats to detailed))
                    saveCycleStats(stats, detailed, cycle.type)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadMicroCycleStats() {
        if (!ConnectivityChecker.isOnline()) {
            fetchCycleStats(CycleType.MICRO) {
                _microCycleStats.postValue(Event(it))
            }
        } else {
            val lastDay = weekBoundaryOf(DateTime.now(), end = false).toString(AppConfig.getDateFormat())
            fetchTaldeTec(lastDay) { taldeTecList ->
                val weeklyCycle = taldeTecList.firstOrNull { cycle -> cycle.type == CycleType.MICRO }
                weeklyCycle?.let { cycle ->
                    val stats = cycle.trainingCycleStats?.firstOrNull() ?: return@let
                    val detailed = stats.trainingCycleStatsDetailed[0]
                    _microCycleStats.postValue(Event(stats to detailed))
                    saveCycleStats(stats, detailed, cycle.type)
                }
            }
        }
    }

    /**
     * Sends a range from formatDateWeeksAgo(weeks) to formatLastDayOfWeek. On success, onResult
     * runs first and the result is then cached under this type. On an error, only postError runs
     * and the cache keeps its old rows.
     */
    private fun requestCustomStats(type: ChartStatsType, weeks: Int = 5,
                                   periodType: PeriodType = PeriodType.WEEK,
                                   onResult: (CustomStatsResponse) -> Unit) {
        apiService.getCustomStats(BaseRequest(
            method = "get_custom_stats",
            params = GetCustomStatsRequest(
                athleteId = sharedPrefs.getSelectedAthleteId()!!,
                dataType = type,
                periodType = periodType,
                dateFrom = formatDateWeeksAgo(weeks),
                dateTo = formatLastDayOfWeek()
            )
        )).compose(schedulersTransformer())
            .subscribeWith(object : ApiCallback<CustomStatsResponse>() {
                override fun onError(error: ApiError) {
                    postError(error)
                }

                override fun onResult(result: CustomStatsResponse) {
                    onResult.invoke(result)
                    saveCustomStats(result, type)
                }
            })
            .addTo(disposable)
    }

    private fun fetchTaldeTec(date: String, onResult: (ArrayList<TrainingCycle>) -> Unit) {
        // hideLoading runs in onResult; on an error postError turns the loading state off.
        showLoading()
        // Schedulers are set here directly rather than through schedulersTransformer, so onResult
        // runs on the main thread.
        apiService.getTaldeTecForDay(BaseRequest(
            method = "training_cycles_list_for_day",
            params = GetTaldeTecListForDayRequest(
                athleteId = sharedPrefs.getSelectedAthleteId()!!,
                date = date
            )
        )).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiCallback<ArrayList<TrainingCycle>>() {
                override fun onError(error: ApiError) {
                    postError(error)
                }

                override fun onResult(result: ArrayList<TrainingCycle>) {
                    // Loading is hidden before sorting, so it is already off by the time callers
                    // handle the result.
                    hideLoading()
                    result.forEach { cycle ->
                        cycle.trainingCycleStats.run {
                            // A cycle without stats is skipped
                            if (isNullOrEmpty()) {
                                // The return skips only this cycle; the others are still sorted
                                // and onResult is still called.
                                return@forEach
                            }

                            // Sorting changes each detailed list in place, so the callers' index 0
                            // reads the first entry by the comparator.
                            forEach { stats ->
                                stats.trainingCycleStatsDetailed.sortWith(TrainingCycleStatsDetailed.comparator)
                            }
                        }
                    }
                    onResult.invoke(result)
                }
            })
            .addTo(disposable)
    }

    /**
     * Counts back whole weeks from weekBoundaryOf(now). For example, 5 weeks gives 35 days before
     * that boundary and 8 weeks gives 56, so the request spans that many days up to the boundary
     * from formatLastDayOfWeek.
     */
    private fun formatDateWeeksAgo(weekCount: Int): String {
        return DateTime.now()
            .run { weekBoundaryOf(this).minusDays(weekCount * 7) }
            .toString(AppConfig.getDateFormat())
    }

    private fun formatLastDayOfWeek(): String {
        // Uses the same weekBoundaryOf(now) as formatDateWeeksAgo, so the range covers exactly
        // weekCount * 7 days.
        val now = DateTime.now().run { weekBoundaryOf(this) }
        return now.toString(AppConfig.getDateFormat())
    }

}
