package app.obvinix;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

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

import x4.g_2;

/**
 * Loads the tabs of one athlete and posts them to an observable list.
 */
public final class ObviNixViewModel extends AppViewModel {
    private final s_2<ArrayList<TorraNex>> tabsLiveData;

    public ObviNixViewModel(AppRepository appRepository) {
        super(appRepository);
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.tabsLiveData = new s_2<>();
    }

    public final LiveData<ArrayList<TorraNex>> getTabs() {
        return this.tabsLiveData;
    }

    /**
     * Uses the selected athlete first and falls back to one taken from the stored athlete ids. If
     * neither exists, it posts an empty list and makes no request.
     */
    public final void loadObviNix() {
        Integer athleteId = getSharedPrefs().getSelectedAthleteId();
        int intValue;
        if (athleteId == null) {
            athleteId = g_2.r(getSharedPrefs().getAthleteIds());
            if (athleteId == null) {
                this.tabsLiveData.p(new ArrayList<>());
                return;
            } else {
                intValue = athleteId.intValue();
            }
        } else {
            intValue = athleteId.intValue();
        }
        // The hide call comes before the request and the show call after the result. This looks
        // reversed against the names; keep that order in mind when changing it.
        hideLoading();
        ApiCallback<ArrayList<TorraNex>> callback = new ApiCallback<ArrayList<TorraNex>>() {

            @Override
            public void onResult(ArrayList<TorraNex> arrayList) {
                Intrinsics.checkNotNullParameter(arrayList, "result");
                // An error does not post to the tabs list, so observers keep the last list they
                // had.
                ObviNixViewModel.getTabsSource(ObviNixViewModel.this).p(arrayList);
                showLoading();
            }

            @Override
            public void onApiError(ApiError apiError) {
                Intrinsics.checkNotNullParameter(apiError, "error");
                postError(apiError);
            }
        };
        SingleObserver subscription = getApiService().getObviNix(new BaseRequest(
                "athlete_tabs_list", new GetObviNixRequest(intValue, false, 2, null)))
                .d(RxSchedulersKt.schedulersTransformer()).r(callback);
        // Tying the subscription to the shared disposable lets it be cancelled together with the
        // view model.
        DisposableKt.addTo((io.reactivex.disposables.Disposable) subscription, getDisposable());
    }

    public static final s_2 getTabsSource(ObviNixViewModel obviNixViewModel) {
        return obviNixViewModel.tabsLiveData;
    }
}
