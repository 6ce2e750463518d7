/*
 * Presenter that forwards the dialog's take-photo and gallery requests to a PhotoPicker and relays
 * the picker's result to the dialog. It implements PhotoPickerCallback, so each request passes
 * this object as the result receiver. setCallback must run before a request is made, and release
 * clears the callback once the view is gone.
 */
package pl.ixtevel.galretra.dialogs.photomanage;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import app.media.PhotoPicker;
import app.media.PhotoPickerCallback;

import pl.ixtevel.galretra.models.responses.ApiError;

public class PhotoManagePresenter implements PhotoPickerCallback {
    private PhotoPicker photoSource;
    private PhotoManageCallback callback;
    private CompositeDisposable loader = new CompositeDisposable();

    PhotoManagePresenter(PhotoPicker photoSource) {
        this.photoSource = photoSource;
    }

    @Override
    public void onImageReady(File file, Bitmap bitmap) {
        callback.onPhotoSelected(file, bitmap);
    }

    @Override
    public void onError(ApiError error) {
        callback.onError(error);
    }

    void setCallback(PhotoManageCallback callback) {
        this.callback = callback;
    }

    void pickFromLibrary(Context context) {
        photoSource.pickFromGallery(context, this);
    }

    void takePhoto(Context context) {
        photoSource.takePhoto(context, this);
    }

    void release() {
        // After dispose, the composite rejects any disposable added to it later.
        loader.dispose();
        callback = null;
    }

    void setPhotoName(String photoName) {
        // The file name is set on the shared picker, so it applies to whichever request follows.
        photoSource.setFileName(photoName);
    }
}
