/*
 * Presents note operations for the selected athlete. addNote, editNote and removeNote each build a
 * request from the session store's ids and wrap it in a BaseRequest with an action name. Each runs
 * on the io scheduler and delivers its result on the main thread. A shared observer reloads the
 * athlete's calendar on success and then shows the server's message, or shows the error on
 * failure. Every subscription goes into one CompositeDisposable that detachView clears, and every
 * view call is skipped while no view is attached.
 */
package app.notes;

import android.content.Context;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.CalendarResponseListener;
import app.calendar2.UserSessionStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.requests.AddNoteRequest;
import pl.ixtevel.galretra.models.requests.EditNoteRequest;
import pl.ixtevel.galretra.models.requests.RemoveNoteRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class NotesPresenter implements CalendarResponseListener {
   private final GalreTraApi apiInterface;
   private final CalendarDataSource dataHolder;
   /**
    * Owns every in-flight note request. clear in detachView cancels them and, unlike dispose,
    * leaves the container usable after a later attachView.
    */
   private final CompositeDisposable disposables;
   private final UserSessionStore sharedPrefs;
   /**
    * Null until attachView and again after detachView; every read checks for null first.
    */
   private NotesView view;

   public NotesPresenter(GalreTraApi apiInterface, UserSessionStore sharedPrefs, CalendarDataSource dataHolder) {
      super();
      Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
      Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
      Intrinsics.checkNotNullParameter(dataHolder, "dataHolder");
      this.apiInterface = apiInterface;
      this.sharedPrefs = sharedPrefs;
      this.dataHolder = dataHolder;
      this.disposables = new CompositeDisposable();
   }

   public static final CompositeDisposable access$getDisposables$p(NotesPresenter presenter) {
      return presenter.disposables;
   }

   /**
    * Gives NoteMessageAction access to the private view field.
    */
   public static final NotesView access$getView$p(NotesPresenter presenter) {
      return presenter.view;
   }

   /**
    * Runs when the request is subscribed, so the loading state appears before the network call
    * starts; the edit and remove handlers do the same.
    */
   private static final void addNote$lambda$5(NotesPresenter this$0, Disposable it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      NotesView notesView = this$0.view;
      if (notesView != null) {
         notesView.showLoading();
      }

   }

   private static final void editNote$lambda$9(NotesPresenter this$0, Disposable it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      NotesView notesView = this$0.view;
      if (notesView != null) {
         notesView.showLoading();
      }

   }

   private static final void removeNote$lambda$12(NotesPresenter this$0, Disposable it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      NotesView notesView = this$0.view;
      if (notesView != null) {
         notesView.showLoading();
      }

   }

   /**
    * Builds a fresh observer for each request and captures the context for the calendar reload.
    * onError shows the error directly, while onResult shows the message only through the
    * NoteMessageAction handed to the reload.
    */
   private final ApiCallback<SimpleMessageResponse> noteObserver(Context context) {
      return new ApiCallback<SimpleMessageResponse>() {
         @Override
         public void onError(ApiError error) {
            Intrinsics.checkNotNullParameter(error, "error");
            NotesView notesView = NotesPresenter.this.view;
            if (notesView != null) {
               notesView.showRetrofitError(error);
            }

         }

         @Override
         public void onResult(SimpleMessageResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Reloads the calendar, then shows the server's message
            CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(NotesPresenter.this.getDataHolder(), true, NotesPresenter.this, NotesPresenter.this.disposables, context, new NoteMessageAction(NotesPresenter.this, result), null, 32, null);
         }
      };
   }

   @Override
   public void hideLoading() {
      NotesView notesView = this.view;
      if (notesView != null) {
         notesView.hideLoading();
      }

   }

   @Override
   public void showLoading() {
      NotesView notesView = this.view;
      if (notesView != null) {
         notesView.showLoading();
      }

   }

   public final void addNote(final String date, boolean isPublic, String note, String motivation, final Context context) {
      Intrinsics.checkNotNullParameter(date, "date");
      Intrinsics.checkNotNullParameter(context, "context");
      // Unlike edit and remove, adding a note also sends the connection id along with the athlete
      // id.
      AddNoteRequest request = new AddNoteRequest(date, isPublic, note, motivation, this.sharedPrefs.getCurrentConnectionId(), this.sharedPrefs.getSelectedAthleteId());
      // Order matters: subscribeOn moves the request to the io scheduler, observeOn brings its
      // result back to the main thread where the observer touches the view, and subscribeWith
      // returns the observer so it can be registered for disposal.
      io.reactivex.SingleObserver subscription = this.apiInterface.addNote(new BaseRequest<>("add_note", request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> addNote$lambda$5(this, disposable)).subscribeWith(this.noteObserver(context));
      Intrinsics.checkNotNullExpressionValue(subscription, "apiInterface.addNote(Bas…th(noteObserver(context))");
      // Registering the subscription lets detachView cancel it, so a result arriving after detach
      // is not delivered.
      io.reactivex.rxkotlin.DisposableKt.addTo((Disposable)subscription, this.disposables);
   }

   public final void attachView(NotesView view) {
      Intrinsics.checkNotNullParameter(view, "view");
      this.view = view;
   }

   public final void detachView() {
      // Clearing first cancels pending requests, so their callbacks do not run after the view is
      // dropped.
      this.disposables.clear();
      this.view = null;
   }

   public final void editNote(int id, boolean isPublic, String note, String motivation, final Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      EditNoteRequest request = new EditNoteRequest(id, isPublic, note, motivation, this.sharedPrefs.getSelectedAthleteId());
      io.reactivex.SingleObserver subscription = this.apiInterface.editNote(new BaseRequest<>("update_note", request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> editNote$lambda$9(this, disposable)).subscribeWith(this.noteObserver(context));
      Intrinsics.checkNotNullExpressionValue(subscription, "apiInterface.editNote(Ba…th(noteObserver(context))");
      io.reactivex.rxkotlin.DisposableKt.addTo((Disposable)subscription, this.disposables);
   }

   public final CalendarEntryWrapper getCalendarEntry(String dateString, int id) {
      Intrinsics.checkNotNullParameter(dateString, "dateString");
      // Delegates the lookup by date string and note id to the calendar data holder.
      return this.dataHolder.getCalendarEntryForDate(dateString, id);
   }

   public final CalendarDataSource getDataHolder() {
      return this.dataHolder;
   }

   @Override
   public void onCalendarError(ApiError error) {
      Intrinsics.checkNotNullParameter(error, "error");
      NotesView notesView = this.view;
      if (notesView != null) {
         notesView.showRetrofitError(error);
      }

   }

   @Override
   public void onGetCalendarResponseSuccess(boolean calendarIsCurrent) {
   }

   public final void removeNote(int id, Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      RemoveNoteRequest request = new RemoveNoteRequest(id, this.sharedPrefs.getSelectedAthleteId());
      io.reactivex.SingleObserver subscription = this.apiInterface.removeNote(new BaseRequest<>("remove_note", request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> removeNote$lambda$12(this, disposable)).subscribeWith(this.noteObserver(context));
      Intrinsics.checkNotNullExpressionValue(subscription, "apiInterface.removeNote(…th(noteObserver(context))");
      io.reactivex.rxkotlin.DisposableKt.addTo((Disposable)subscription, this.disposables);
   }
}
