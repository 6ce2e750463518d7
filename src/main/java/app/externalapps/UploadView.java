/*
 * Declares the callbacks a view implements for a photo upload flow: loading and button state,
 * errors, messages, each photo stage, and completion.
 */
package app.externalapps;

import android.net.Uri;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface UploadView {

  void showLoading();

  void hideLoading();

  void onError(final ApiError error);

  void setButtonEnabled(boolean enabled);

  void onPhotoSelected(Uri photoUri);

  void onPhotoUploaded(Uri photoKey);

  void onPhotoCropped(Uri croppedImageUri);

  void onPhotoReady(Uri photoUri);

  void showMessage(final String message);

  void onFinished();
}
