/*
 * Sends add, update and remove requests for a board post through GalreTraApi and reports the
 * outcome to an attached BoardPostView. Each public action wraps its payload in a BaseRequest with
 * an action name and runs the call on the io scheduler. Results arrive on the Android main thread,
 * loading is shown on subscribe and hidden when the call ends. All requests share one
 * CompositeDisposable, so detachView cancels whatever is still pending before it drops the view.
 */
package app.boardpost;

import io.reactivex.disposables.Disposable;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddUpdateBoardPost;
import pl.ixtevel.galretra.models.requests.RemoveBoardPostRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import io.reactivex.SingleObserver;

public final class BoardPostPresenter {
    private final GalreTraApi apiInterface;
    private final UserSessionStore sharedPrefs;
    private final CalendarDataSource dataHolder;
    /**
     * Collects every request so detachView can cancel them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Null before attachView and after detachView. Each callback checks it, so a response that
     * arrives without a view is dropped.
     */
    private BoardPostView view;

    public BoardPostPresenter(final GalreTraApi apiInterface, final UserSessionStore sharedPrefs, final CalendarDataSource dataHolder) {
        this.apiInterface = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.dataHolder = dataHolder;
    }

    /**
     * Called from doOnSubscribe as an add request starts, before any response can arrive.
     */
    private static void showAddProgress(final BoardPostPresenter this$0, final Disposable disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    /**
     * Called from doFinally after success, error or cancellation, so loading is cleared on every
     * path.
     */
    private static void hideAddProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private static void showRemoveProgress(final BoardPostPresenter this$0, final Disposable disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private static void hideRemoveProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private static void showUpdateProgress(final BoardPostPresenter this$0, final Disposable disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private static void hideUpdateProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    /**
     * Built anew for each request. Both branches read the view when the response arrives, not when
     * the request started, so a view detached in the meantime receives nothing.
     */
    private final ApiCallback<SimpleMessageResponse> boardPostObserver() {
        ApiCallback<SimpleMessageResponse> observer = new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onResult(final SimpleMessageResponse result) {
                final BoardPostView view = getView(BoardPostPresenter.this);
                if (view != null) {
                    String m = result.getMessage();
                    view.showMessage(m);
                }
            }

            @Override
            public void onError(ApiError error) {
                final BoardPostView view = getView(BoardPostPresenter.this);
                if (view != null) {
                    view.showError(error);
                }
            }
        };
        return observer;
    }

    /**
     * Lets the anonymous callback read the current view; the result is null when no view is
     * attached.
     */
    public static final BoardPostView getView(final BoardPostPresenter boardPostPresenter) {
        return boardPostPresenter.view;
    }

    /**
     * The payload id is null because the post is being created; updateBoardPost passes the
     * existing id in the same slot.
     */
    public final void addBoardPost(final String name, final String description) {
        // subscribeOn keeps the network call off the main thread, while observeOn moves the result
        // callbacks to the main thread, where the view is touched.
        SingleObserver subscription = this.apiInterface.addOrUpdateBoardPost(new BaseRequest<>("add_boardpost", new AddUpdateBoardPost(null, name, description))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> showAddProgress(BoardPostPresenter.this, disposable)).doFinally(() -> hideAddProgress(BoardPostPresenter.this)).subscribeWith(boardPostObserver());
        // The cast requires the returned callback to be a Disposable. Adding it to the composite
        // is what lets detachView cancel it.
        io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, disposables);
    }

    public final void removeBoardPost(final int boardPostId) {
        final SingleObserver boardPost = this.apiInterface.removeBoardPost(new BaseRequest<>("remove_boardpost", new RemoveBoardPostRequest(boardPostId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> showRemoveProgress(BoardPostPresenter.this , disposable)).doFinally(() -> hideRemoveProgress(BoardPostPresenter.this)).subscribeWith(boardPostObserver());
        io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) boardPost, disposables);
    }

    public final void updateBoardPost(final int boardPostId, final String name, final String description) {
        SingleObserver subscription = this.apiInterface.updateBoardPost(new BaseRequest<>("update_boardpost", new AddUpdateBoardPost(boardPostId, name, description))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> showUpdateProgress(BoardPostPresenter.this, disposable)).doFinally(() -> hideUpdateProgress(BoardPostPresenter.this)).subscribeWith(boardPostObserver());
        io.reactivex.rxkotlin.DisposableKt.addTo((Disposable) subscription, disposables);
    }

    public final void attachView(BoardPostView view) {
        this.view = view;
    }

    public final void detachView() {
        // The order matters: clearing before nulling the view means that disposing a pending
        // request runs its doFinally hook, which calls hideLoading on the still-attached view.
        // Unlike dispose, clear leaves the composite usable after a later attachView.
        disposables.clear();
        view = null;
    }
}
