/*
 * Receives a picker outcome: either the processed image file with its bitmap, or an error.
 */
package app.media;

import android.graphics.Bitmap;

import java.io.File;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface PhotoPickerCallback {

    void onImageReady(File file, Bitmap bitmap);

    void onError(ApiError error);
}
