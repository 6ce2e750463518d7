/*
 * Presenter that runs three backend calls and passes their outcomes to an attached ApiView. Each
 * call sends a BaseRequest that names an action with an empty payload, subscribes on the io
 * scheduler and delivers on the Android main thread. Every subscription joins one
 * CompositeDisposable. attachView must come first for results to reach a screen, and detachView
 * disposes all pending calls and drops the view.
 */
package app.ui;

import android.annotation.SuppressLint;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.UserSessionStore;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.models.responses.UpToDateResponse;

import io.reactivex.SingleObserver;

public final class ApiPresenter {
   private ApiView view;
   private final GalreTraApi apiService;
   private final UserSessionStore sharedPrefs;
   /**
    * Holds every live subscription; clear in detachView disposes them but leaves the container
    * usable, so the presenter can be attached again and reused.
    */
   private final io.reactivex.disposables.CompositeDisposable disposable;

   public ApiPresenter(GalreTraApi apiInterface, UserSessionStore sharedPrefs) {
      Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
      Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
      this.apiService = apiInterface;
      this.sharedPrefs = sharedPrefs;
      this.disposable = new io.reactivex.disposables.CompositeDisposable();
   }

   /**
    * Static accessor that lets the anonymous callbacks read the private view field; it returns
    * null when no view is attached.
    */
   public static final ApiView getView(ApiPresenter instance) {
      return instance.view;
   }

   /**
    * Run by doOnSubscribe when the logout request starts; the null check matters because no view
    * may be attached at that moment.
    */
   private static final void onLogoutStart(ApiPresenter presenter, io.reactivex.disposables.Disposable subscription) {
      Intrinsics.checkNotNullParameter(presenter, "this$0");
      ApiView view = presenter.view;
      if(view != null) {
         view.showLoading();
      }

   }

   /**
    * Run by doFinally, which fires after success, error or disposal, so the loading indicator is
    * hidden on every outcome while a view is attached.
    */
   private static final void onLogoutFinish(ApiPresenter presenter) {
      Intrinsics.checkNotNullParameter(presenter, "this$0");
      ApiView view = presenter.view;
      if(view != null) {
         view.hideLoading();
      }

   }

   public final void checkAppVersion() {
      SingleObserver subscription = this.apiService.checkUpToDate(new BaseRequest<>("is_app_valid", new EmptyModel())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new ApiCallback<UpToDateResponse>() {
         @Override
         public void onResult(UpToDateResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Only an outdated app reaches the view; an up-to-date reply or any error leaves the
            // screen untouched.
            if(!result.getAppUpToDate()) {
               ApiView view = ApiPresenter.getView(ApiPresenter.this);
               if(view != null) {
                  view.showUpdateRequired();
               }
            }

         }

         @Override
         public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
         }
      });
      Intrinsics.checkNotNullExpressionValue(subscription, "fun apiCheckAppVersion()\u2026.addTo(disposable)\n\n    }");
      // Registering the subscription here is what allows detachView to cancel the request.
      io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable)subscription, this.disposable);
   }

   public final void loadBoardPosts() {
      SingleObserver subscription = this.apiService.getBoardPosts(new BaseRequest<>("get_boardposts_list", new EmptyModel())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new ApiCallback<ArrayList<BoardPost>>() {
         @Override
         public void onResult(ArrayList<BoardPost> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            ApiView view = ApiPresenter.getView(ApiPresenter.this);
            if(view != null) {
               // Passes the list as received, even when it is empty; the presenter itself never
               // calls showEmptyState.
               view.showBoardPosts(result);
            }

         }

         @Override
         public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
         }
      });
      Intrinsics.checkNotNullExpressionValue(subscription, "fun apiGetBoardPosts() {\u2026 .addTo(disposable)\n    }");
      io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable)subscription, this.disposable);
   }

   @SuppressLint({"CheckResult"})
   public final void logout() {
      ApiPresenter presenter = this;
      // Unlike the other two calls, logout adds loading show and hide hooks around the request and
      // reports both success and error to the view.
      this.disposable.add(this.apiService.logoutUser(new BaseRequest<>("logout", new EmptyModel())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> onLogoutStart(presenter, subscription))
            .doFinally(() -> onLogoutFinish(presenter)).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
         @Override
         public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
            ApiView view = ApiPresenter.getView(ApiPresenter.this);
            if(view != null) {
               view.showLogoutError(error);
            }

         }

         @Override
         public void onResult(SimpleMessageResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            ApiView view = ApiPresenter.getView(ApiPresenter.this);
            if(view != null) {
               view.showLogoutSuccess(result);
            }

         }
      }));
   }

   public final void attachView(ApiView view) {
      Intrinsics.checkNotNullParameter(view, "view");
      // Replaces any view attached before, since only one view is held at a time.
      this.view = view;
   }

   public final void detachView() {
      // Disposing before the view is cleared stops pending callbacks, so no result is delivered to
      // a screen that is going away.
      this.disposable.clear();
      this.view = null;
   }
}
