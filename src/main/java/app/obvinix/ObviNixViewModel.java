/*
 * Loads the tab list for one athlete from the API and publishes it through getTabs. loadObviNix
 * picks the athlete, shows loading and sends the request. On success it posts the result; on
 * failure it passes the error to the base class. The subscription is added to the base class's
 * disposable.
 */
package app.obvinix;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiCallback;

import app.di.AppRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.GetObviNixRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.TorraNex;

import io.reactivex.rxkotlin.DisposableKt;

import app.ui.AppViewModel;

import app.util.RxSchedulersKt;

import io.reactivex.SingleObserver;

import kotlin.collections.ArraysKt;

public final class ObviNixViewModel extends AppViewModel {
    private final MutableLiveData<ArrayList<TorraNex>> tabsLiveData;

    public ObviNixViewModel(AppRepository appRepository) {
        super(appRepository);
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.tabsLiveData = new MutableLiveData<>();
    }

    public final LiveData<ArrayList<TorraNex>> getTabs() {
        return this.tabsLiveData;
    }

    public final void loadObviNix() {
        // The selected athlete comes first, and without one the first stored athlete id is used.
        // With no ids at all, an empty list is posted and no request is sent, so observers still
        // get a value.
        Integer athleteId = getSharedPrefs().getSelectedAthleteId();
        int intValue;
        if (athleteId == null) {
            athleteId = ArraysKt.firstOrNull(getSharedPrefs().getAthleteIds());
            if (athleteId == null) {
                this.tabsLiveData.postValue(new ArrayList<>());
                return;
            } else {
                intValue = athleteId.intValue();
            }
        } else {
            intValue = athleteId.intValue();
        }
        // Loading shows while the request runs; it ends with the result, or through postError.
        showLoading();
        ApiCallback<ArrayList<TorraNex>> callback = new ApiCallback<ArrayList<TorraNex>>() {

            @Override
            public void onResult(ArrayList<TorraNex> arrayList) {
                Intrinsics.checkNotNullParameter(arrayList, "result");
                ObviNixViewModel.getTabsSource(ObviNixViewModel.this).postValue(arrayList);
                hideLoading();
            }

            @Override
            public void onError(ApiError apiError) {
                Intrinsics.checkNotNullParameter(apiError, "error");
                postError(apiError);
            }
        };
        // The request is sent under the name athlete_tabs_list and carries the chosen athlete id.
        SingleObserver subscription = getApiService().getObviNix(new BaseRequest<>(
                "athlete_tabs_list", new GetObviNixRequest(intValue, true)))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError().subscribeWith(callback);
        // Adding the subscription to the base class's disposable ties the request to it, so
        // disposing that container cancels a pending request.
        DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }

    public static final MutableLiveData getTabsSource(ObviNixViewModel obviNixViewModel) {
        return obviNixViewModel.tabsLiveData;
    }
}
