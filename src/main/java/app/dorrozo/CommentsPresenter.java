/*
 * Connects a note screen, reached through NoteView, with the remote API and the shared calendar
 * data source. A view is attached with attachView, and every call on it is guarded against null,
 * so results that arrive after detachView are dropped silently. deleteNote sends a remove request
 * off the main thread; on success it reloads the athlete calendar through the data source and
 * passes the server message along as a callback instead of showing it at once. Reads and
 * confirmations of calendar entries go straight to the data source. Every subscription is
 * collected in one CompositeDisposable, which detachView clears before it drops the view.
 */
package app.dorrozo;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.CalendarResponseListener;
import app.calendar2.UserSessionStore;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest;
import pl.ixtevel.galretra.models.requests.RemoveNoteRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

public final class CommentsPresenter implements CalendarResponseListener {

    /**
     * Set by attachView and nulled by detachView, so every use reads it into a local and checks it
     * for null first.
     */
    private NoteView view;
    private final GalreTraApi apiService;
    private final UserSessionStore sharedPrefs;
    private final CalendarDataSource dataHolder;
    /**
     * Shared with the data source through loadNote and the calendar reload, so one clear in
     * detachView also cancels work started there.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Read once in the constructor, so later changes to the stored user data do not reach this
     * field.
     */
    private final int uid;

    public CommentsPresenter(GalreTraApi apiInterface, UserSessionStore sharedPrefs, CalendarDataSource dataHolder) {
        Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
        Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
        Intrinsics.checkNotNullParameter(dataHolder, "dataHolder");
        this.apiService = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.dataHolder = dataHolder;
        Session session = this.sharedPrefs.getSession();
        if (session != null) {
            session.getType();
        }
        UserType it = UserType.TRAINER;
        // getUserData() is used without a null check, so the store must already hold user data
        // when the presenter is built.
        this.uid = this.sharedPrefs.getUserData().getUid();
    }

    /**
     * Runs from doOnSubscribe in deleteNote, which means when the request is subscribed rather
     * than when it completes; the disposable argument is ignored.
     */
    private static final void onRequestDone(CommentsPresenter presenter, io.reactivex.disposables.Disposable disposable) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        NoteView view = presenter.view;
        if (view != null) {
            view.hideProgress();
        }
    }

    /**
     * The observer holds the context so that a successful delete can start a calendar reload with
     * it.
     */
    private ApiCallback<SimpleMessageResponse> noteObserver(final android.content.Context context) {
        return new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                NoteView view = CommentsPresenter.this.getView();
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onResult(final SimpleMessageResponse result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Passing this presenter as the listener routes the reload's showLoading,
                // hideLoading and onCalendarError calls back to the same view, and the reload
                // joins this presenter's disposables.
                CalendarDataSource.CalendarDataSourceDefaults.getAthleteCalendarDefault(CommentsPresenter.this.getDataHolder(), true, CommentsPresenter.this, CommentsPresenter.this.getDisposables(), context, new kotlin.jvm.functions.Function0() {
                    @Override
                    public Object invoke() {
                        showResultMessage();
                        return Unit.INSTANCE;
                    }

                    private void showResultMessage() {
                        NoteView view = CommentsPresenter.this.getView();
                        if (view != null) {
                            String message = result.getMessage();
                            // Throws if the server sent no message, rather than passing null to
                            // the view.
                            Intrinsics.checkNotNullExpressionValue(message, "result.message");
                            view.showMessage(message);
                        }
                    }
                }, null, 32, null);
            }
        };
    }

    // Uses false for refresh when bit 16 of the mask is set.
    public static void sendCalendarEntryDefault(CommentsPresenter presenter, CalendarResponseListener calendarResponse, String date, int position, android.content.Context context, boolean refresh, int mask, Object marker) {
        // For example, a mask of 17 gives 17 & 16 = 16, so refresh becomes false, while a mask of
        // 15 gives 0 and keeps the caller's value; marker is never read.
        if ((mask & 16) != 0) {
            refresh = false;
        }
        presenter.sendCalendarEntry(calendarResponse, date, position, context, refresh);
    }

    public void deleteNote(int noteId, android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The athlete id comes from the session store at call time, not from a parameter.
        RemoveNoteRequest removeNoteRequest = new RemoveNoteRequest(noteId, this.sharedPrefs.getSelectedAthleteId());
        // The request runs on the io scheduler and is observed on the Android main thread, so the
        // view methods in noteObserver are called on the UI thread.
        io.reactivex.SingleObserver d = this.apiService.removeNote(new BaseRequest<>("remove_note", removeNoteRequest)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onRequestDone(this, disposable)).subscribeWith(this.noteObserver(context));
        Intrinsics.checkNotNullExpressionValue(d, "apiInterface.removeNote(…th(noteObserver(context))");
        // Keeping the subscription in disposables lets detachView cancel an in-flight delete.
        io.reactivex.rxkotlin.DisposableKt.addTo((io.reactivex.disposables.Disposable) d, this.disposables);
    }

    public void attachView(NoteView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public void confirmCalendarEntry(CalendarEntryRequest confirmCalendarEntryCommentsRequest, String date, int position, android.content.Context context) {
        Intrinsics.checkNotNullParameter(confirmCalendarEntryCommentsRequest, "confirmCalendarEntryCommentsRequest");
        Intrinsics.checkNotNullParameter(date, "date");
        // Unlike sendCalendarEntry, this does not check context for null before delegating.
        this.dataHolder.confirmCalendarEntry(confirmCalendarEntryCommentsRequest, date, position, context);
    }

    public void detachView() {
        NoteView view = this.view;
        if (view != null) {
            view.hideProgress();
        }
        // Clearing first cancels pending requests, so none of their callbacks run against the view
        // after this point.
        this.disposables.clear();
        // The view is cleared last so the hideProgress call above still reaches it.
        this.view = null;
    }

    public final CalendarEntryWrapper getCalendarEntry(String dateString, int position) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        // Looks the entry up by date string and position in the data source; no network call is
        // made here.
        return this.dataHolder.getCalendarEntryForDate(dateString, position);
    }

    public final CalendarDataSource getDataHolder() {
        return this.dataHolder;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final int getUid() {
        return this.uid;
    }

    public final NoteView getView() {
        return this.view;
    }

    @Override
    public void hideLoading() {
        NoteView view = this.view;
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void onCalendarError(ApiError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        NoteView view = this.view;
        if (view != null) {
            view.showError(error);
        }
    }

    @Override
    public void onGetCalendarResponseSuccess(boolean refresh) {
    }

    public void sendCalendarEntry(CalendarResponseListener calendarResponse, String date, int position, android.content.Context context, boolean refresh) {
        Intrinsics.checkNotNullParameter(date, "date");
        // With a null context the call returns without loading anything and without reporting an
        // error.
        if (context != null) {
            // The listener passed in receives the load callbacks, which need not be this
            // presenter, but the load is tracked in this presenter's disposables.
            getDataHolder().loadNote(calendarResponse, date, position, getDisposables(), context, refresh);
        }
    }

    @Override
    public void showLoading() {
        NoteView view = this.view;
        if (view != null) {
            view.showProgress();
        }
    }
}
