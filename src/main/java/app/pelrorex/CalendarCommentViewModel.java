/*
 * Sends a comment on a calendar entry to the remote API and, on success, writes a locally built
 * Comment into the shared calendar data source. addComment runs the request on the io scheduler,
 * delivers the outcome on the Android main thread, and sets submitting to true as soon as the
 * subscription starts. AddCommentCallback carries the entry id, message, error callback and
 * position into the response handler, which reads the current user id from the session store and
 * the date last given to setDate. Pending requests are held in one CompositeDisposable so
 * disposeSubscriptions can drop them.
 */
package app.pelrorex;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.DateTimeUtilsKt;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddCalendarEntryCommentRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Comment;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

public final class CalendarCommentViewModel extends ViewModel {
  private GalreTraApi apiInterface;

  private UserSessionStore sharedPrefs;

  private CalendarDataSource dataHolder;

  /**
   * True from the moment an addComment request subscribes; callers read it through isSubmitting.
   */
  private boolean submitting;

  /**
   * Starts empty and is stamped into every Comment built on success, so setDate must run before a
   * result arrives or the stored comment carries an empty date.
   */
  @NotNull
  private String date = "";

  private int position;

  /**
   * Holds every addComment subscription; clear() in disposeSubscriptions disposes them but keeps
   * the container usable, so later requests can still be added.
   */
  private final io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

  /**
   * Lets AddCommentCallback read the private session store of the view model it was created for.
   */
  public static final UserSessionStore getSharedPrefs(final CalendarCommentViewModel viewModel) {
    return viewModel.sharedPrefs;
  }

  public final void addComment(final int calendarEntryId, @NotNull final String message, final int position, @NotNull final CommentErrorCallback callback) {
    Intrinsics.checkNotNullParameter(message, "message");
    Intrinsics.checkNotNullParameter(callback, "callback");
    final AddCalendarEntryCommentRequest request = new AddCalendarEntryCommentRequest(calendarEntryId, message);
    GalreTraApi service = apiInterface;
    // The no-argument constructor leaves the dependencies null, and throwUninitializedPropertyAccessException throws here
    // instead of letting a null service be used.
    if (service == null) {
      Intrinsics.throwUninitializedPropertyAccessException("apiInterface");
      service = null;
    }
    // doOnSubscribe fires before the network call runs, so submitting is already true when any
    // result or error comes back; subscribeWith returns the callback itself, and that is what gets
    // tracked for disposal.
    AddCommentCallback subscription = service.addCalendarEntryComment(new BaseRequest<>("add_calendar_entry_comment", request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(it -> onRequestStarted(this, it)).subscribeWith(new AddCommentCallback(calendarEntryId, this, message, callback, position));
    Intrinsics.checkNotNullExpressionValue(subscription, "fun addComment(calendarE\u2026 .addTo(disposable)\n    }");
    io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, disposable);
  }

  private static final void onRequestStarted(final CalendarCommentViewModel this$0, final Disposable it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.setSubmitting(true);
  }

  /**
   * Writes into the data holder for the given date; the int is passed through to
   * holder.addCommentToEntry unchanged.
   */
  public final void saveComment(@NotNull final Comment comment, @NotNull final String date, final int position) {
    Intrinsics.checkNotNullParameter(comment, "comment");
    Intrinsics.checkNotNullParameter(date, "date");
    CalendarDataSource holder = dataHolder;
    if (holder == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dataHolder");
      holder = null;
    }
    holder.addCommentToEntry(comment, date, position);
  }

  public final int getPosition() {
    return this.position;
  }

  @NotNull
  public final String getDate() {
    return this.date;
  }

  public final boolean isSubmitting() {
    return this.submitting;
  }

  /**
   * Compares with the uid in the session store's user data, e.g. returns true for 42 only when the
   * stored uid is 42.
   */
  public final boolean isCurrentUser(final int userId) {
    UserSessionStore prefs = sharedPrefs;
    if (prefs == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
      prefs = null;
    }
    return userId == prefs.getUserData().getUid();
  }

  public final void disposeSubscriptions() {
    disposable.clear();
  }

  /**
   * Date and position are set together; addComment does not read this position but takes its own
   * argument.
   */
  public final void setDate(@NotNull final String date, final int position) {
    Intrinsics.checkNotNullParameter(date, "date");
    this.date = date;
    this.position = position;
  }

  public final void setSubmitting(final boolean submitting) {
    this.submitting = submitting;
  }

  public CalendarCommentViewModel() {
    super();
  }

  public CalendarCommentViewModel(@NotNull final GalreTraApi apiInterface, @NotNull final UserSessionStore sharedPrefs, @NotNull final CalendarDataSource dataHolder) {
    super();
    Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
    Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
    Intrinsics.checkNotNullParameter(dataHolder, "dataHolder");
    this.apiInterface = apiInterface;
    this.sharedPrefs = sharedPrefs;
    this.dataHolder = dataHolder;
  }

  /**
   * Gives the same three dependencies to every view model it builds; modelClass is only
   * null-checked, and the result is a CalendarCommentViewModel cast to T.
   */
  public static final class DiscussionViewModelFactory implements ViewModelProvider.Factory {
    private final GalreTraApi apiInterface;

    private final UserSessionStore sharedPrefs;

    private final CalendarDataSource dataHolder;

    @Override
    @NotNull
    public <T extends ViewModel> T create(@NotNull final Class<T> modelClass) {
      Intrinsics.checkNotNullParameter(modelClass, "modelClass");
      CalendarCommentViewModel viewModel = new CalendarCommentViewModel(this.apiInterface, this.sharedPrefs, this.dataHolder);
      return (T) viewModel;
    }

    public DiscussionViewModelFactory(@NotNull final GalreTraApi apiInterface, @NotNull final UserSessionStore sharedPrefs, @NotNull final CalendarDataSource dataHolder) {
      super();
      Intrinsics.checkNotNullParameter(apiInterface, "apiInterface");
      Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
      Intrinsics.checkNotNullParameter(dataHolder, "dataHolder");
      this.apiInterface = apiInterface;
      this.sharedPrefs = sharedPrefs;
      this.dataHolder = dataHolder;
    }
  }

  public static final class AddCommentCallback extends ApiCallback<SimpleMessageResponse> {
    final int $calendarEntryId;

    final CalendarCommentViewModel $this_addComment;

    final String $message;

    final CommentErrorCallback $callback;

    final int $position;

    AddCommentCallback(final int $calendarEntryId, final CalendarCommentViewModel $this_addComment, final String $message, final CommentErrorCallback $callback, final int $position) {
      super();
      this.$calendarEntryId = $calendarEntryId;
      this.$this_addComment = $this_addComment;
      this.$message = $message;
      this.$callback = $callback;
      this.$position = $position;
    }

    @Override
    public void onError(@NotNull final ApiError error) {
      Intrinsics.checkNotNullParameter(error, "error");
      // The caller gets the position passed to addComment, not the entry id.
      $callback.onError(error, $position);
    }

    @Override
    public void onResult(final SimpleMessageResponse result) {
      Intrinsics.checkNotNullParameter(result, "result");
      final int calendarEntryId = $calendarEntryId;
      UserSessionStore prefs = getSharedPrefs($this_addComment);
      if (prefs == null) {
        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
        prefs = null;
      }
      final int uid = prefs.getUserData().getUid();
      final String comment = $message;
      CalendarCommentViewModel viewModel = $this_addComment;

      // The Comment is built locally, not from the response: entry id, current uid, submitted
      // text, current formatted time and the view model's date, with the other fields null or
      // false.
      final Comment newComment = new Comment(null, calendarEntryId, uid, comment, null, DateTimeUtilsKt.nowFormatted(), false, viewModel.getDate(), null);
      // The date is read at result time, so a setDate call made while the request was in flight
      // decides where the comment is stored; the entry id is passed as the third argument.
      viewModel.saveComment(newComment, viewModel.getDate(), calendarEntryId);
    }
  }
}
