/*
 * Callbacks a note screen supplies to CommentsPresenter for messages, progress and errors.
 */
package app.dorrozo;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface NoteView {

    void showMessage(java.lang.String message);

    void showProgress();

    void hideProgress();

    void showError(ApiError error);
}
