/*
 * Channel through which the presenter reports a chosen photo or an error to its dialog.
 */
package pl.ixtevel.galretra.dialogs.photomanage;

import android.graphics.Bitmap;

import java.io.File;

import pl.ixtevel.galretra.models.responses.ApiError;

interface PhotoManageCallback {
    void onPhotoSelected(File file, Bitmap bitmap);
    void onError(ApiError error);
}
