package app.boardpost;

import a4.b_2;

import api.ApiCallback;
import api.GalreTraApi;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.requests.AddUpdateBoardPost;
import pl.ixtevel.galretra.models.requests.RemoveBoardPostRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import x3.n_2;

/**
 * Sends board post add, remove and update requests and reports each outcome to the attached view.
 * The view is null outside attach/detach, so every callback checks it.
 */
public final class BoardPostPresenter {
    private final GalreTraApi apiInterface;
    private final UserSessionStore sharedPrefs;
    private final CalendarDataSource dataHolder;
    private final a4.a_2 disposables = new a4.a_2();
    private BoardPostView view;

    public BoardPostPresenter(final GalreTraApi apiInterface, final UserSessionStore sharedPrefs, final CalendarDataSource dataHolder) {
        this.apiInterface = apiInterface;
        this.sharedPrefs = sharedPrefs;
        this.dataHolder = dataHolder;
    }

    private static void showAddProgress(final BoardPostPresenter this$0, final b_2 disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private static void hideAddProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private static void showRemoveProgress(final BoardPostPresenter this$0, final b_2 disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private static void hideRemoveProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private static void showUpdateProgress(final BoardPostPresenter this$0, final b_2 disposable) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private static void hideUpdateProgress(final BoardPostPresenter this$0) {
        final BoardPostView view = this$0.view;
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    private final ApiCallback<SimpleMessageResponse> boardPostObserver() {
        ApiCallback<SimpleMessageResponse> observer = new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onResult(final SimpleMessageResponse result) {
                // The view is read when the result arrives, since it may have been detached in the
                // meantime.
                final BoardPostView view = getView(BoardPostPresenter.this);
                if (view != null) {
                    String m = result.getMessage();
                    view.showMessage(m);
                }
            }

            @Override
            public void onApiError(ApiError error) {
                // Errors go to the same view as results. Both are dropped if no view is attached.
                final BoardPostView view = getView(BoardPostPresenter.this);
                if (view != null) {
                    view.showError(error);
                }
            }
        };
        return observer;
    }

    public static final BoardPostView getView(final BoardPostPresenter boardPostPresenter) {
        return boardPostPresenter.view;
    }

    public final void addBoardPost(final String name, final String description) {
        // An add sends a null id, while an update sends the existing one. The subscription joins
        // disposables so that detachView cancels it.
        n_2 subscription = this.apiInterface.addBoardPost(new BaseRequest<>("add_boardpost", new AddUpdateBoardPost(null, name, description))).q(u4.a_2.c()).k(z3.a_2.a()).g(disposable -> showAddProgress(BoardPostPresenter.this, disposable)).f(() -> hideAddProgress(BoardPostPresenter.this)).r(boardPostObserver());
        t4.a_2.a((b_2) subscription, disposables);
    }

    public final void removeBoardPost(final int boardPostId) {
        // The post is removed by id only. The outcome goes through the same shared observer as add
        // and update.
        final n_2 boardPost = this.apiInterface.removeBoardPost(new BaseRequest<>("remove_boardpost", new RemoveBoardPostRequest(boardPostId))).q(u4.a_2.c()).k(z3.a_2.a()).g(disposable -> showRemoveProgress(BoardPostPresenter.this , disposable)).f(() -> hideRemoveProgress(BoardPostPresenter.this)).r(boardPostObserver());
        t4.a_2.a((b_2) boardPost, disposables);
    }

    public final void updateBoardPost(final int boardPostId, final String name, final String description) {
        n_2 subscription = this.apiInterface.updateBoardPost(new BaseRequest<>("update_boardpost", new AddUpdateBoardPost(boardPostId, name, description))).q(u4.a_2.c()).k(z3.a_2.a()).g(disposable -> showUpdateProgress(BoardPostPresenter.this, disposable)).f(() -> hideUpdateProgress(BoardPostPresenter.this)).r(boardPostObserver());
        t4.a_2.a((b_2) subscription, disposables);
    }

    public final void attachView(BoardPostView view) {
        this.view = view;
    }

    public final void detachView() {
        // Disposing first stops in-flight requests from calling back before the view reference is
        // cleared.
        disposables.d();
        view = null;
    }
}
