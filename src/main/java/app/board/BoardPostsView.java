/*
 * Screen callbacks the board presenter uses to show or hide loading, posts, errors and the read
 * confirmation.
 */
package app.board;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.BoardPost;

public interface BoardPostsView {
    void hideLoading();

    void onBoardPostsConfirmed();

    void showBoardPosts(ArrayList<BoardPost> boardPosts);

    void showError(ApiError apiError);

    void showLoading();
}
