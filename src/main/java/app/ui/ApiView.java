/*
 * Screen-side contract for the presenter's results: a loading indicator, a board post list, empty
 * and error states, the logout outcome, and a prompt that a newer app version is needed.
 */
package app.ui;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.BoardPost;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

public interface ApiView {
   void hideLoading();

   void showBoardPosts(ArrayList<BoardPost> posts);

   void showEmptyState();

   void showError(String message);

   void showLoading();

   void showLogoutError(ApiError error);

   void showLogoutSuccess(SimpleMessageResponse response);

   void showUpdateRequired();
}
