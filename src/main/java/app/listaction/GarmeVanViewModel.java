/*
 * Loads workout templates through VellaLioCache, sorts them, interleaves activity header rows and
 * publishes the mixed list in templatesLiveData. The add, update and remove calls each show
 * loading and send a BaseRequest tagged with an action string. On success they force a cache
 * refresh, repost the list and post an Event result; server errors go to postError.
 * apiAddWorkoutPlan turns a template into a workout request, so setUserId must be called first.
 * changeTemplatesOrder and removeVellaLioSilently send their requests and ignore the outcome.
 */
package app.listaction;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;

import app.calendar2.CalendarDataSource;
import app.calendar2.VellaLioCache;

import app.di.AppRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.VellaLioHeader;
import pl.ixtevel.galretra.models.VellaLioWrapper;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout;
import pl.ixtevel.galretra.models.requests.AddVellaLioRequest;
import pl.ixtevel.galretra.models.requests.ChangeTemplatesOrderRequest;
import pl.ixtevel.galretra.models.requests.RemoveVellaLioRequest;
import pl.ixtevel.galretra.models.requests.UpdateVellaLioRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

import app.ui.AppViewModel;

import app.util.Event;
import app.util.RxSchedulersKt;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

public final class GarmeVanViewModel extends AppViewModel {
    private final MutableLiveData<ArrayList<VellaLioWrapper>> templatesLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<Workout>> workoutResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<VellaLio>> templateResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<SimpleMessageResponse>> templateSaveResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<SimpleMessageResponse>> removeResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<SimpleMessageResponse>> addWorkoutResultLiveData = new MutableLiveData<>();
    /**
     * Must be set through setUserId before apiAddWorkoutPlan runs, because createAddWorkoutRequest
     * passes it to Intrinsics.checkNotNull, which throws on null.
     */
    private String userId;
    /**
     * Only written and read through setSelectedTemplate and getSelectedTemplate, so it carries a
     * choice between callers of this view model.
     */
    private VellaLio selectedTemplate;

    public GarmeVanViewModel(AppRepository appRepository) {
        super(appRepository);
        // Created but never stored.
        new MutableLiveData<>();
    }

    /**
     * Kotlin default-argument bridge: only bit 0 of mask is tested, so mask=1 always loads with
     * forceRefresh=false whatever was passed, while mask=0 keeps the given value.
     */
    public static void loadTemplates$default(GarmeVanViewModel viewModel, boolean forceRefresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            forceRefresh = false;
        }
        viewModel.loadTemplates(forceRefresh);
    }

    /**
     * Sorts the caller's list in place by VellaLio's natural ordering. insertActivityHeaders only
     * compares neighbours, so each activity gets one header only if that ordering keeps equal
     * activityIds adjacent.
     */
    private final ArrayList<VellaLioWrapper> wrapTemplates(ArrayList<VellaLio> list) {
        CollectionsKt.sort(list);
        ArrayList result = new ArrayList();
        // collectionSizeOrDefault returns the list's size here, so the wrapper list is allocated
        // once at the right capacity.
        ArrayList<VellaLioWrapper> wrappers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<VellaLio> iterator = list.iterator();
        while (iterator.hasNext()) {
            wrappers.add(new VellaLioWrapper(iterator.next(), null));
        }
        // result starts as a copy of the wrappers and receives the headers, while wrappers stays
        // untouched so its indices still match the original template positions.
        result.addAll(wrappers);
        insertActivityHeaders(result, wrappers);
        return result;
    }

    private final AddUpdateWorkout createAddWorkoutRequest(VellaLio vellaLio, Context context) {
        // The athlete flag comes from the logged-in user's type, and the connection id comes from
        // shared preferences rather than from the template.
        boolean isAthlete = getUserData().getType() == UserType.ATHLETE;
        String userId = this.userId;
        Intrinsics.checkNotNull(userId);
        AddUpdateWorkout addUpdateWorkout = new AddUpdateWorkout(userId, getSharedPrefs().getCurrentConnectionId(), isAthlete);
        addUpdateWorkout.setValue(QuavaBexField.ACTIVITY, vellaLio.getActivityName(), context);
        addUpdateWorkout.setValue(QuavaBexField.NAME, vellaLio.getName(), context);
        addUpdateWorkout.setValue(QuavaBexField.DESCRIPTION, vellaLio.getDescription(), context);
        addUpdateWorkout.setDuration(vellaLio.getDuration());
        Float distance = vellaLio.getDistance();
        // The cast truncates toward zero, so a distance of 5.9 is sent as 5; a missing distance
        // stays null instead of becoming 0.
        addUpdateWorkout.setDistance(distance == null ? null : Integer.valueOf((int) distance.floatValue()));
        addUpdateWorkout.setElevationGain(vellaLio.getElevationGain());
        return addUpdateWorkout;
    }

    // Inserts an activity header before the first template and before each template whose activity differs from the previous one.
    private final void insertActivityHeaders(ArrayList<VellaLioWrapper> result, List<VellaLioWrapper> wrappers) {
        // Each inserted header shifts later templates one slot right in result, so the template at
        // wrappers index i sits at i plus insertedHeaders. For activities [A, A, B], the first
        // pass gives [hA, A1, A2, B], and index 2 then inserts hB at 2+1=3, giving [hA, A1, A2,
        // hB, B].
        int insertedHeaders = 0;
        int index = 0;
        for (VellaLioWrapper wrapper : wrappers) {
            int nextIndex = index + 1;
            // index only turns negative after int overflow; this is the guard Kotlin emits for
            // indexed iteration.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            VellaLio vellaLio = wrapper.getVellaLio();
            // wrapTemplates builds every wrapper with a template, so only header wrappers lack
            // one; checkNotNull throws if a header wrapper reaches this loop.
            Intrinsics.checkNotNull(vellaLio);
            if (index != 0) {
                int activityId = vellaLio.getActivityId();
                VellaLio previousTemplate = wrappers.get(index - 1).getVellaLio();
                Intrinsics.checkNotNull(previousTemplate);
                if (activityId != previousTemplate.getActivityId()) {
                    int nextInsertedHeaders = insertedHeaders + 1;
                    result.add(index + insertedHeaders, new VellaLioWrapper(null, new VellaLioHeader(vellaLio.getActivityName(), vellaLio.getActivityId())));
                    insertedHeaders = nextInsertedHeaders;
                }
            } else {
                int nextInsertedHeaders = insertedHeaders + 1;
                result.add(index + insertedHeaders, new VellaLioWrapper(null, new VellaLioHeader(vellaLio.getActivityName(), vellaLio.getActivityId())));
                insertedHeaders = nextInsertedHeaders;
            }
            index = nextIndex;
        }
    }

    /**
     * Sends only the template's id and order. The response and any error are discarded, and
     * neither templatesLiveData nor the cache is updated here.
     */
    public final void changeTemplatesOrder(VellaLio vellaLio) {
        Observable observable = getApiService().changeTemplatesOrder(new BaseRequest<>("change_templates_order", new ChangeTemplatesOrderRequest(vellaLio.getId(), vellaLio.getOrder()))).toObservable();
        RxSchedulersKt.subscribeIgnoringErrors(observable);
    }

    /**
     * forceRefresh is handed to the cache, which decides whether to hit the API. postValue lets
     * the callbacks run on any thread. Loading is hidden only in the success callback, and the
     * third callback does nothing.
     */
    public final void loadTemplates(boolean forceRefresh) {
        showLoading();
        VellaLioCache.INSTANCE.fetchTemplates(getApiService(), forceRefresh, templates -> {
            templatesLiveData.postValue(wrapTemplates(templates));
            hideLoading();
            return Unit.INSTANCE;
        }, error -> {
            postError(error);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
    }

    public final void removeVellaLioSilently(RemoveVellaLioRequest removeVellaLioRequest) {
        // This removal shows no loading, posts no result and skips the cache refresh, unlike
        // apiRemoveVellaLio.
        Observable observable = getApiService().removeVellaLio(new BaseRequest<>("remove_workout_template", removeVellaLioRequest)).toObservable();
        RxSchedulersKt.subscribeIgnoringErrors(observable);
    }

    /**
     * After a successful removal the cache is refetched with force=true. The fresh list and the
     * removal Event are posted together in the success callback, refresh errors are swallowed, and
     * loading is hidden in the third callback.
     */
    public final void apiRemoveVellaLio(RemoveVellaLioRequest removeVellaLioRequest) {
        showLoading();
        SingleObserver subscription = getApiService().removeVellaLio(new BaseRequest<>("remove_workout_template", removeVellaLioRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                GarmeVanViewModel.this.postError(error);
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                VellaLioCache.INSTANCE.fetchTemplates(getApiService(), true, templates -> {
                    templatesLiveData.postValue(wrapTemplates(templates));
                    removeResultLiveData.postValue(new Event<>(result));
                    return Unit.INSTANCE;
                }, error -> Unit.INSTANCE, () -> {
                    hideLoading();
                    return Unit.INSTANCE;
                });
            }
        });
        // Adding the subscription to the container from getDisposable() means disposing that
        // container cancels a request still in flight.
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }

    /**
     * Follows apiRemoveVellaLio, except that the save result is posted from the third refresh
     * callback together with hideLoading rather than alongside the list.
     */
    public final void apiUpdateVellaLio(UpdateVellaLioRequest updateVellaLioRequest) {
        showLoading();
        SingleObserver subscription = getApiService().updateVellaLio(new BaseRequest<>("update_workout_template", updateVellaLioRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                GarmeVanViewModel.this.postError(error);
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                VellaLioCache.INSTANCE.fetchTemplates(getApiService(), true, templates -> {
                    templatesLiveData.postValue(wrapTemplates(templates));
                    return Unit.INSTANCE;
                }, error -> Unit.INSTANCE, () -> {
                    hideLoading();
                    templateSaveResultLiveData.postValue(new Event<>(result));
                    return Unit.INSTANCE;
                });
            }
        });
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }

    /**
     * Returned as MutableLiveData, unlike the read-only getters below, so callers can post values
     * into it directly.
     */
    public final MutableLiveData<Event<Workout>> getWorkoutResult() {
        return this.workoutResultLiveData;
    }

    public final LiveData<Event<SimpleMessageResponse>> getAddWorkoutResult() {
        return this.addWorkoutResultLiveData;
    }

    public final LiveData<Event<SimpleMessageResponse>> getTemplateSaveResult() {
        return this.templateSaveResultLiveData;
    }

    public final LiveData<Event<SimpleMessageResponse>> getRemoveResult() {
        return this.removeResultLiveData;
    }

    /**
     * Also exposed as MutableLiveData, so callers may post a template Event into it.
     */
    public final MutableLiveData<Event<VellaLio>> getTemplateResult() {
        return this.templateResultLiveData;
    }

    public final VellaLio getSelectedTemplate() {
        return this.selectedTemplate;
    }

    public final LiveData<ArrayList<VellaLioWrapper>> getTemplates() {
        return this.templatesLiveData;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setSelectedTemplate(VellaLio vellaLio) {
        this.selectedTemplate = vellaLio;
    }

    /**
     * context is used both by setValue when building the request and by the calendar reload. On
     * success, getAthleteCalendar runs first and the result Event is posted from its callback, so
     * observers see the result only after that reload finishes.
     */
    public final void apiAddWorkoutPlan(VellaLio vellaLio, final Context context) {
        showLoading();
        SingleObserver subscription = getApiService().addWorkout(new BaseRequest<>("add_workout", createAddWorkoutRequest(vellaLio, context))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                GarmeVanViewModel.this.postError(error);
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                getLocalStore().getAthleteCalendar(true, null, getDisposable(), context, () -> {
                    hideLoading();
                    addWorkoutResultLiveData.postValue(new Event<>(result));
                    return Unit.INSTANCE;
                }, null);
            }
        });
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }

    /**
     * Same flow as apiUpdateVellaLio but with the add_workout_template action. Both post to
     * templateSaveResultLiveData, so one observer handles saves of new and edited templates alike.
     */
    public final void apiAddVellaLio(AddVellaLioRequest addVellaLioRequest) {
        showLoading();
        SingleObserver subscription = getApiService().addVellaLio(new BaseRequest<>("add_workout_template", addVellaLioRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                GarmeVanViewModel.this.postError(error);
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                VellaLioCache.INSTANCE.fetchTemplates(getApiService(), true, templates -> {
                    templatesLiveData.postValue(wrapTemplates(templates));
                    return Unit.INSTANCE;
                }, error -> Unit.INSTANCE, () -> {
                    hideLoading();
                    templateSaveResultLiveData.postValue(new Event<>(result));
                    return Unit.INSTANCE;
                });
            }
        });
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }
}
