/*
 * Fetches the board posts and shows them on an attached view, and keeps a database copy to show
 * when the device is offline. When online, loadBoardPosts fetches the list from the API, shows it,
 * queues it for saving to the database, then tells the server the posts were read unless the user
 * is a trainer or nothing is new. The presenter and its callbacks share the nullable view field,
 * and every callback checks it before touching the screen. attachView should come before any load,
 * and detachView cancels the tracked network requests and drops the view.
 */
package app.board;

import android.annotation.SuppressLint;

import api.ApiCallback;
import api.GalreTraApi;

import cookies.CookiesCounter;

import app.db.BoardPostDao;

import app.di.AppRepository;

import app.models.boardpost.DashboardBoardPost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.ixtevel.galretra.data.database.AppDatabase;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.EmptyModel;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AddBoardPostLikesRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import app.calendar2.CalendarDataSource;
import app.calendar2.UserSessionStore;

import app.util.CalendarUtils;
import kotlin.collections.CollectionsKt;
import app.util.FeatureFlags;

public final class BoardPostsPresenter {
    private final GalreTraApi api;
    private final AppDatabase database;
    /**
     * Holds the subscriptions from loadBoardPosts and confirmUnreadBoardPosts so that detachView
     * can cancel them with one clear call.
     */
    private final io.reactivex.disposables.CompositeDisposable disposable;
    private final CalendarDataSource dataStore;
    private final UserSessionStore sessionRepository;
    /**
     * Null while detached, so all view access goes through getView with a null check.
     */
    private BoardPostsView view;

    /**
     * Passes the outcome of a like request back to the CookiesCounter; the list position is kept
     * here because the request itself carries only the post id.
     */
    public static final class LikeCallback extends ApiCallback<SimpleMessageResponse> {
        final CookiesCounter cookiesCounter;
        final int position;

        LikeCallback(CookiesCounter cookiesCounter, int position) {
            super();
            this.cookiesCounter = cookiesCounter;
            this.position = position;
        }

        @Override
        public void onError(ApiError error) {
            this.cookiesCounter.onLikeError(error);
        }

        @Override
        public void onResult(SimpleMessageResponse result) {
            this.cookiesCounter.onLikeSuccess(this.position);
        }
    }

    public BoardPostsPresenter(AppRepository appRepository) {
        this.api = appRepository.getApiService();
        this.sessionRepository = appRepository.getSharedPrefs();
        this.dataStore = appRepository.getLocalStore();
        this.database = appRepository.getDatabase();
        this.disposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Static bridge that lets the anonymous callback in loadBoardPosts reach the private
     * saveBoardPosts.
     */
    public static final void persistBoardPosts(BoardPostsPresenter presenter, ArrayList list) {
        presenter.saveBoardPosts(list);
    }

    /**
     * The Disposable is ignored; loading is shown only if a view is attached at subscribe time.
     */
    private static final void onSubscribeShowLoading(BoardPostsPresenter presenter, io.reactivex.disposables.Disposable subscribed) {
        BoardPostsView boardPostsView = presenter.getView();
        if (boardPostsView != null) {
            boardPostsView.showLoading();
        }
    }

    @SuppressLint("CheckResult")
    private final void loadBoardPostsFromDatabase() {
        // The query runs on the io scheduler and results arrive on the main thread; doFinally
        // hides loading after both success and error.
        this.database.boardPostDao().getNonDashboardPosts().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(subscribed -> onSubscribeShowLoading(this, subscribed)).doFinally(() -> onFinishHideLoading(this)).subscribe((boardPostEntities, error) -> onBoardPostsLoadedFromDatabase(this, boardPostEntities, error));
    }

    private static final void onFinishHideLoading(BoardPostsPresenter presenter) {
        BoardPostsView boardPostsView = presenter.getView();
        if (boardPostsView != null) {
            boardPostsView.hideLoading();
        }
    }

    /**
     * A read error returns quietly, so the offline screen shows neither posts nor an error.
     * Otherwise each cached entity becomes a BoardPost; for example, 4 rows give a list of 4 posts
     * in the same order.
     */
    private static final void onBoardPostsLoadedFromDatabase(BoardPostsPresenter presenter, List boardPostEntities, Throwable error) {
        if (error != null) {
            return;
        }
        ArrayList posts = new ArrayList(CollectionsKt.collectionSizeOrDefault(boardPostEntities, 10));
        Iterator iterator = boardPostEntities.iterator();
        while (iterator.hasNext()) {
            posts.add(((DashboardBoardPost) iterator.next()).toBoardPost());
        }
        // showBoardPosts takes an ArrayList<BoardPost>, so the converted list is copied into one.
        ArrayList<BoardPost> boardPosts = CalendarUtils.copyToArrayList(posts);
        BoardPostsView boardPostsView = presenter.getView();
        if (boardPostsView != null) {
            boardPostsView.showBoardPosts(boardPosts);
        }
    }

    /**
     * Runs on the io thread from saveBoardPosts, and every post is converted with false as the
     * second argument of fromBoardPost. It returns Unit because fromCallable needs a non-null
     * value to emit.
     */
    private static final kotlin.Unit saveBoardPostsToDatabase(BoardPostsPresenter presenter, ArrayList<BoardPost> boardPosts) {
        BoardPostDao dao = presenter.getDatabase().boardPostDao();
        ArrayList<DashboardBoardPost> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boardPosts, 10));
        Iterator<BoardPost> iterator = boardPosts.iterator();
        while (iterator.hasNext()) {
            entities.add(DashboardBoardPost.Companion.fromBoardPost(iterator.next(), false));
        }
        dao.insertAll(entities);
        return kotlin.Unit.INSTANCE;
    }

    @SuppressLint("CheckResult")
    private final void saveBoardPosts(ArrayList<BoardPost> boardPosts) {
        // Fire-and-forget: the write is not added to the composite, and its outcome goes to
        // onBoardPostsSaved.
        io.reactivex.Single.fromCallable(() -> saveBoardPostsToDatabase(this, boardPosts)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((unit, error) -> onBoardPostsSaved(unit, error));
    }

    /**
     * Both results are ignored; having an error consumer still stops RxJava from sending a failed
     * write to its global error handler.
     */
    private static final void onBoardPostsSaved(kotlin.Unit unit, Throwable error) {
    }

    @SuppressLint("CheckResult")
    public final void addBoardPostLike(int id, int position, int amountToAdd, CookiesCounter cookiesCounter) {
        // Sends an "add_likes" request with the post id and amount, and the callback runs on the
        // main thread.
        this.api.addBoardPostLikes(new BaseRequest<>("add_likes", new AddBoardPostLikesRequest(id, amountToAdd))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new LikeCallback(cookiesCounter, position));
    }

    /**
     * Counts a post as new only when isNew is exactly TRUE, so a null flag counts as read.
     */
    public final void confirmUnreadBoardPosts(ArrayList<BoardPost> boardPosts) {
        Collection<BoardPost> newPosts = new ArrayList<>();
        for (BoardPost post : boardPosts) {
            if (Boolean.TRUE.equals(post.isNew())) {
                newPosts.add(post);
            }
        }
        // Trainers never confirm; everyone else confirms once there is at least one new post
        if (isTrainer() || newPosts.isEmpty()) {
            return;
        }
        // One "confirm_boardpost_read" request with an empty body covers all posts, not each new
        // one. retry(3) resubscribes after up to three failures, four tries in all, and a final
        // error is ignored.
        io.reactivex.disposables.Disposable subscription = this.api.deleteBoard(new BaseRequest<>("confirm_boardpost_read", new EmptyModel())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).retry(3L).subscribeWith(new ApiCallback<SimpleMessageResponse>() {
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onResult(SimpleMessageResponse result) {
                BoardPostsView boardPostsView = BoardPostsPresenter.this.getView();
                if (boardPostsView != null) {
                    boardPostsView.onBoardPostsConfirmed();
                }
            }
        });
        // Tracked in the composite so that detachView cancels a confirmation still in flight.
        io.reactivex.rxkotlin.DisposableKt.addTo(subscription, this.disposable);
    }

    public final void attachView(BoardPostsView boardPostsView) {
        // Reads the session before the view is set; an incomplete session restarts the app (see
        // AppPreferences.getSession), so isTrainer and isAthlete find it when posts arrive.
        this.sessionRepository.getSession();
        this.view = boardPostsView;
    }

    /**
     * Hides loading while the view is still set, cancels the tracked requests, and clears the view
     * last so late callbacks find null.
     */
    public final void detachView() {
        BoardPostsView boardPostsView = this.view;
        if (boardPostsView != null) {
            boardPostsView.hideLoading();
        }
        this.disposable.clear();
        this.view = null;
    }

    /**
     * When online, a success shows the posts first, then queues the database write, then the read
     * confirmation, each with the same list.
     */
    public final void loadBoardPosts() {
        // Offline: show the posts cached in the database
        if (!FeatureFlags.ConnectivityChecker.isConnected()) {
            loadBoardPostsFromDatabase();
            return;
        }
        io.reactivex.disposables.Disposable subscription = this.api.getBoardPosts(new BaseRequest<>("get_boardposts_list", new EmptyModel())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(subscribed -> onSubscribeShowLoading(this, subscribed)).doFinally(() -> onFinishHideLoading(this)).subscribeWith(new ApiCallback<ArrayList<BoardPost>>() {
            @Override
            public void onError(ApiError error) {
                // An online failure is shown as an error and does not fall back to the cached
                // posts.
                BoardPostsView boardPostsView = BoardPostsPresenter.this.getView();
                if (boardPostsView != null) {
                    boardPostsView.showError(error);
                }
            }

            @Override
            public void onResult(ArrayList<BoardPost> result) {
                BoardPostsView boardPostsView = BoardPostsPresenter.this.getView();
                if (boardPostsView != null) {
                    boardPostsView.showBoardPosts(result);
                }
                BoardPostsPresenter.persistBoardPosts(BoardPostsPresenter.this, result);
                BoardPostsPresenter.this.confirmUnreadBoardPosts(result);
            }
        });
        io.reactivex.rxkotlin.DisposableKt.addTo(subscription, this.disposable);
    }

    public final AppDatabase getDatabase() {
        return this.database;
    }

    public final BoardPostsView getView() {
        return this.view;
    }

    public final boolean isAthlete() {
        Session session = this.sessionRepository.getSession();
        // A null session or any other user type gives false.
        return (session != null ? session.getType() : null) == UserType.ATHLETE;
    }

    public final boolean isTrainer() {
        Session session = this.sessionRepository.getSession();
        // Like isAthlete, this reads the session again on each call and is false when there is
        // none.
        return (session != null ? session.getType() : null) == UserType.TRAINER;
    }
}
