/*
 * Presents a list of workout activities and sends reorder and removal requests for them. Loading
 * goes through the calendar data source, whose callback passes the list or an error to the view.
 * Reorder and removal call the API off the main thread and, on success, update the data source's
 * cached activities. The view is set by setView and dropped by detach, and each callback that uses
 * it checks for null first, so late responses reach no view.
 */
package activities;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.ChangeActivityOrderRequest;
import pl.ixtevel.galretra.models.requests.RemoveActivityRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.WorkoutActivity;

import io.reactivex.SingleObserver;

public final class WorkoutActivityPresenter {

    /**
     * Null until setView and again after detach, so every use copies it to a local and checks it
     * before calling.
     */
    private WorkoutActivityView view;
    private final GalreTraApi apiInterface;
    private final CalendarDataSource dataHolder;
    /**
     * Holds the in-flight reorder and removal calls; clear() in detach disposes them but keeps the
     * container usable, so the presenter can be attached again and issue new calls.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final UserSessionStore sharedPrefs;

    public WorkoutActivityPresenter(GalreTraApi apiInterface,
                                    UserSessionStore sharedPrefs,
                                    CalendarDataSource calendarDataSource) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        Intrinsics.checkNotNullParameter(calendarDataSource, "dataHolder");
        this.apiInterface = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.dataHolder = calendarDataSource;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public final void setView(WorkoutActivityView workoutActivityView) {
        Intrinsics.checkNotNullParameter(workoutActivityView, "view");
        this.view = workoutActivityView;
    }

    public final void changeActivityOrder(ChangeActivityOrderRequest changeActivityOrderRequest) {
        Intrinsics.checkNotNullParameter(changeActivityOrderRequest, "changeActivityOrderRequest");
        // The request is wrapped in a BaseRequest tagged "change_activity_order"; the call runs on
        // the io scheduler and its callback on the Android main thread.
        SingleObserver disposable = apiInterface.changeActivityOrder(new BaseRequest<>("change_activity_order", changeActivityOrderRequest))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onResult(SimpleMessageResponse simpleMessageResponse) {
                        Intrinsics.checkNotNullParameter(simpleMessageResponse, "result");
                        // Only the data holder's cached list is dropped, so the next load has the
                        // new order; the view gets nothing directly, and errors from a reorder are
                        // ignored.
                        getDataHolder().clearActivities();
                    }

                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                    }
                });
        Intrinsics.checkNotNullExpressionValue(disposable, "fun changeWorkoutActivit\u2026 .addTo(disposable)\n    }");
        // Registering the subscription lets detach cancel it, so a response arriving after detach
        // does not clear the cache.
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, this.disposables);
    }

    public final void detach() {
        // The view is read before it is nulled below, so hideLoading can still reach it.
        WorkoutActivityView workoutActivityView = this.view;
        if (workoutActivityView != null) {
            // The loading indicator is hidden on the way out.
            workoutActivityView.hideLoading();
        }
        // Disposes pending reorder and removal calls before the view is dropped, so none of their
        // callbacks run afterwards.
        this.disposables.clear();
        // loadActivities callbacks are not held in the disposables, so nulling the view is what
        // keeps their results from reaching a detached screen.
        this.view = null;
    }

    public final CalendarDataSource getDataHolder() {
        return this.dataHolder;
    }

    public final void loadActivities() {
        // Passes true as the second argument and relays success or error to the view if one is
        // attached; no loading indicator is shown for this load.
        this.dataHolder.getActivitiesList(new WorkoutActivity.GetActivityListCallback() {
            @Override 
            public void onActivityListResult(ArrayList<WorkoutActivity> arrayList) {
                Intrinsics.checkNotNullParameter(arrayList, "workoutActivityList");
                WorkoutActivityView workoutActivityView = WorkoutActivityPresenter.this.view;
                if (workoutActivityView != null) {
                    workoutActivityView.showActivities(arrayList);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                Intrinsics.checkNotNullParameter(apiError, "apiError");
                WorkoutActivityView workoutActivityView = WorkoutActivityPresenter.this.view;
                if (workoutActivityView != null) {
                    workoutActivityView.onError(apiError);
                }
            }
        }, true);
    }

    /**
     * position is the index in the data source's list that is removed once the server confirms, so
     * it must still refer to the same activity when the response arrives; on failure the list
     * stays as is and the error goes to the view.
     */
    public final void removeActivity(RemoveActivityRequest removeActivityRequest, int position) {
        Intrinsics.checkNotNullParameter(removeActivityRequest, "removeActivityRequest");
        SingleObserver disposable = this.apiInterface.removeActivity(new BaseRequest<>("remove_activity", removeActivityRequest))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        WorkoutActivityView workoutActivityView = WorkoutActivityPresenter.this.view;
                        if (workoutActivityView != null) {
                            workoutActivityView.onError(error);
                        }
                    }

                    @Override
                    public void onResult(SimpleMessageResponse simpleMessageResponse) {
                        Intrinsics.checkNotNullParameter(simpleMessageResponse, "result");
                        // Nothing is posted to the view on success; the change is made in the data
                        // source's list.
                        getDataHolder().removeActivity(position);
                    }
                });
        Intrinsics.checkNotNullExpressionValue(disposable, "fun removeWorkoutActivit\u2026 .addTo(disposable)\n    }");
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) disposable, this.disposables);
    }
}
