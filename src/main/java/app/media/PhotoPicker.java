/*
 * Gets a photo from the camera or from an image chooser, asking for the matching runtime
 * permission first when it is missing. The host, which must be a MainActivity, has to forward its
 * activity results and permission results here; request codes 201/202 and 301/302 route each
 * outcome to the right branch. A granted permission calls takePhoto or pickFromGallery again with
 * the stored callback, so the action resumes without the caller asking twice. Images that arrive
 * pass through ImageResizer and reach the callback as a file plus bitmap; denials and failed
 * copies reach onError instead.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.screens.main.MainActivity;

public class PhotoPicker {

    /**
     * Optional shared cache file name for both sources; while it is null, camera and gallery each
     * write their own default file.
     */
    private String fileName;

    /**
     * This is kept across the permission and activity round trips, because results arrive in
     * separate calls; each pick or take replaces it.
     */
    private PhotoPickerCallback callback;

    private File getCameraFile(Context context) {
        if (fileName != null)
            return new File(context.getCacheDir(), fileName);
        else
            return new File(context.getCacheDir(), "photoCamera.png");
    }

    private File getGalleryFile(Context context) {
        if (fileName != null)
            return new File(context.getCacheDir(), fileName);
        else
            return new File(context.getCacheDir(), "photoGallery.png");
    }

    private Uri getCameraUri(Context context) {
        File file = getCameraFile(context);
        // The resource authority must match a FileProvider whose configured paths cover the cache
        // directory, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
    }

    private boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void startGalleryIntent(Context context) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        Intent typesIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        typesIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Choose application");
        // The chooser offers GET_CONTENT apps and adds a MediaStore PICK entry, so both document
        // providers and gallery apps appear.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{typesIntent});

        ((MainActivity) context).startActivityForResult(chooserIntent, 202);
    }

    private void requestCameraPermission(Context context) {
        // The answer arrives in onRequestPermissionsResult with code 301, and the camera starts
        // from there once it is granted.
        ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.CAMERA}, 301);
    }

    private void requestStoragePermission(Context context) {
        ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 302);
    }

    private void startCameraIntent(Context context) {
        Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this URI instead of returning it in the intent,
        // so the result branch reads the file rather than the data.
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri(context));
        ((MainActivity) context).startActivityForResult(photoPickerIntent, 201);
    }

    public void pickFromGallery(Context context, PhotoPickerCallback callback) {
        this.callback = callback;
        if (hasStoragePermission(context)) {
            startGalleryIntent(context);
        } else {
            requestStoragePermission(context);
        }
    }

    public void takePhoto(Context context, PhotoPickerCallback callback) {
        this.callback = callback;

        if (hasCameraPermission(context)) {
            startCameraIntent(context);
        } else {
            requestCameraPermission(context);
        }
    }

    public String getFileName() {
        return fileName;
    }

    // 201: camera capture, 202: gallery pick
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // The camera has filled the cache file, which is then processed in place, so the same path
        // ends up holding the square JPEG.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            File file = getCameraFile(context);
            Bitmap bm = ImageResizer.processInPlace(file);

            if (callback != null)
                callback.onImageReady(file, bm);
        }
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // A null intent or URI is dropped silently: the callback gets neither an image nor an
            // error.
            if (data != null && data.getData() != null) {
                File dst = getGalleryFile(context);
                // The content is copied to a real file first, because decodeFile and ExifInterface
                // need a path and not a content URI.
                File src = UriFiles.copyUriToFile(data.getData(), context);

                // src is null when the URI has no authority, the provider cannot open it, or the
                // copy fails.
                if (src == null) {
                    if (callback != null)
                        callback.onError(new ApiError(R.string.photo_upload_exception));
                    return;
                }

                // The processed JPEG goes to dst, and the temporary source copy is left as it is.
                Bitmap bm = ImageResizer.processToFile(src, dst);
                if (callback != null)
                    callback.onImageReady(dst, bm);
            }
        }
    }

    // 301: camera permission, 302: storage permission
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 301: {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This re-enters with the saved callback; the permission now passes, so the
                    // camera intent starts.
                    takePhoto(context, callback);
                } else if (callback != null)
                    callback.onError(new ApiError(R.string.camera_permission_is_required_for_the_app_to_work_properly));
                break;
            }
            case 302: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // As with the camera, a grant re-runs the pick, which now opens the chooser.
                    pickFromGallery(context, callback);
                } else if (callback != null)
                    callback.onError(new ApiError(R.string.storage_permission_is_required_for_the_app_to_work_properly));
                break;
            }
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
