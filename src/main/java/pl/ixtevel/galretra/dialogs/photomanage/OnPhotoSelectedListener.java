/*
 * Listener that receives a chosen photo as a file and its decoded bitmap.
 */
package pl.ixtevel.galretra.dialogs.photomanage;

import android.graphics.Bitmap;

import java.io.File;

public interface OnPhotoSelectedListener {
    void onPhotoSelected(File file, Bitmap bitmap);
}
