package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.FileProvider
import pl.ixtevel.galretra.R
import java.io.File
import java.io.FileOutputStream

/**
 * Sharing a picture of a screen part: draw the view into a bitmap, save it as PNG in the cache
 * directory (the folder the FileProvider shares), and build the send intent for that file.
 */
fun captureView(view: View): Bitmap {
    // The view must already be laid out: a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

/** Writes the bitmap as PNG to cacheDir/fileName, replacing an older file of that name. */
fun Context.saveBitmap(bitmap: Bitmap, fileName: String): File {
    val file = File(cacheDir, fileName)
    // PNG is lossless, so the quality 100 is ignored; use closes the stream even when compress
    // throws.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** ACTION_SEND of cacheDir/fileName (through the FileProvider) with the text; receivers get read access. */
fun Context.createShareIntent(text: String, fileName: String): Intent {
    // Nothing checks the file here, so write it first with saveBitmap under the same name.
    // cacheDir must be a path the provider shares, or getUriForFile throws
    // IllegalArgumentException.
    val uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), File(cacheDir, fileName))
    return Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_TEXT, text)
        putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app cannot read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
