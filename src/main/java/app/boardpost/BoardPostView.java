/*
 * Screen callbacks through which BoardPostPresenter reports loading, messages and API errors.
 */
package app.boardpost;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface BoardPostView {
    void showError(ApiError apiError);

    void showLoading();

    void showMessage(String str);

    void hideLoading();
}
