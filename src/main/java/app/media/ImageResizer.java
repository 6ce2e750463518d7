/*
 * Turns an image file into an upright square JPEG and also returns it as a bitmap. The image is
 * decoded, cropped to a centered square, scaled down to 800 pixels per side if larger, rotated by
 * the source file's EXIF orientation and saved at quality 60. The two public entry points differ
 * only in where the JPEG goes: back over the source, or into a separate destination. EXIF is read
 * from the source path after decoding but before saving, so the source must still hold its
 * original data at that point.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageResizer {

    private static void saveJpeg(Bitmap bitmap, File file){
        try {
            OutputStream os = new FileOutputStream(file);
            // Quality 60 trades detail for size; an IOException from opening or writing is only
            // logged, and the callers still return the bitmap even when nothing was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decodeBitmap(File file){
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static int getExifRotation(String path) {
        int angle = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag counts as normal; mirrored or transposed orientations fall to the
            // default, so only pure rotations are corrected, and any failure reading the file
            // gives 0.
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  ExifInterface.
                    ORIENTATION_NORMAL);

            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    angle = 0;
            }
        } catch (Throwable e) {
            //повертаємо нульовий кут
        }

        return angle;
    }

    private static Bitmap resizeAndRotate(String path, Bitmap bitmap){
        return cropAndRotate(path, bitmap);
    }

    private static Bitmap cropAndRotate(String path, Bitmap bitmap){
        int minSide = minSide(bitmap);
        // The crop keeps the centre, e.g. 3000x2000 becomes 2000x2000 and is then scaled to
        // 800x800, while 600x900 becomes 600x600 and keeps that size.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, minSide, minSide);
        if(minSide > 800){
            bitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
        }
        return rotateByExif(path, bitmap);
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap){
        int exifAngle = getExifRotation(path);
        Matrix matrix = new Matrix();
        // Because the bitmap is already square, a 90 or 270 degree turn leaves its dimensions
        // unchanged.
        matrix.postRotate(exifAngle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    private static int minSide(Bitmap bitmap){
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    public static Bitmap processInPlace(File file){
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap bm = resizeAndRotate(file.getPath(), bitmap);
        // This overwrites the file just decoded; its EXIF angle was already read inside
        // resizeAndRotate, and the pixels saved here are already upright.
        saveJpeg(bm, file);
        return bm;
    }

    public static Bitmap processToFile(File src, File dst){
        Bitmap bitmap = decodeBitmap(src);
        Bitmap bm = resizeAndRotate(src.getAbsolutePath(), bitmap);
        saveJpeg(bm, dst);
        return bm;
    }
}
