/*
 * Base ViewModel that takes its session store, local calendar store, API service and database from
 * an AppRepository once, at construction, and exposes them to subclasses. Loading and error state
 * reach the UI through LiveData values wrapped in Event. One CompositeDisposable collects
 * subscriptions until the ViewModel is cleared.
 */
package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;
import app.di.AppRepository;
import app.util.Event;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.data.database.AppDatabase;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.UserData;

public class AppViewModel extends ViewModel {
   private final UserSessionStore sharedPrefs;
   private final CalendarDataSource localStore;
   private final GalreTraApi apiService;
   private final AppDatabase database;
   private final io.reactivex.disposables.CompositeDisposable disposable;
   private final MutableLiveData<Event<Boolean>> loadingState;
   private final MutableLiveData<Event<ApiError>> errorState;

   public AppViewModel(AppRepository appRepository) {
      Intrinsics.checkNotNullParameter(appRepository, "appRepository");
      this.sharedPrefs = appRepository.getSharedPrefs();
      this.localStore = appRepository.getLocalStore();
      this.apiService = appRepository.getApiService();
      this.database = appRepository.getDatabase();
      this.disposable = new io.reactivex.disposables.CompositeDisposable();
      this.loadingState = new MutableLiveData<>();
      this.errorState = new MutableLiveData<>();
   }

   public final void hideLoading() {
      // postValue lets these methods be called from any thread; if several values are posted
      // before the main thread delivers them, only the last one reaches observers.
      this.loadingState.postValue(new Event<>(Boolean.FALSE));
   }

   public final void showLoading() {
      this.loadingState.postValue(new Event<>(Boolean.TRUE));
   }

   /**
    * Clearing the shared disposable here disposes anything that subclasses added through
    * getDisposable when the ViewModel is destroyed.
    */
   @Override
   protected void onCleared() {
      this.disposable.clear();
      super.onCleared();
   }

   public final LiveData<Event<Boolean>> getLoadingLiveData() {
      return this.loadingState;
   }

   public final LiveData<Event<ApiError>> getErrorLiveData() {
      return this.errorState;
   }

   public final void postError(ApiError error) {
      Intrinsics.checkNotNullParameter(error, "error");
      // Loading is turned off before the error is posted, so a screen that shows a spinner stops
      // it when the error arrives.
      this.loadingState.postValue(new Event<>(Boolean.FALSE));
      this.errorState.postValue(new Event<>(error));
   }

   public final UserSessionStore getSharedPrefs() {
      return this.sharedPrefs;
   }

   public final CalendarDataSource getLocalStore() {
      return this.localStore;
   }

   public final GalreTraApi getApiService() {
      return this.apiService;
   }

   public final io.reactivex.disposables.CompositeDisposable getDisposable() {
      return this.disposable;
   }

   public final AppDatabase getDatabase() {
      return this.database;
   }

   public final Integer getUserId() {
      // The stored value is cast to Integer, so the result is null when nothing is stored, and a
      // value of another type would throw ClassCastException.
      return (Integer)this.sharedPrefs.getValue(PreferenceKey.USER_ID);
   }

   public final UserData getUserData() {
      return this.sharedPrefs.getUserData();
   }

   public final boolean isAthlete() {
      Session session = this.sharedPrefs.getSession();
      // A missing session gives null, which never equals ATHLETE, so the result is false rather
      // than an exception.
      return (session == null ? null : session.getType()) == UserType.ATHLETE;
   }
}
