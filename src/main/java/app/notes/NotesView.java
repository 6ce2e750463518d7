/*
 * Screen contract the notes presenter drives for loading, messages and request errors.
 */
package app.notes;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface NotesView {
   void hideLoading();

   void showLoading();

   void showMessage(String message);

   void showRetrofitError(ApiError error);
}
