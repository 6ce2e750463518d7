/*
 * Runs a square image crop through the uCrop library for a fragment or activity. The Launcher
 * companion packs the source URI, the output file name and the maximum size into an intent.
 * onCreate unpacks them, and startCrop builds and starts the crop, writing into the cache
 * directory. onActivityResult turns the outcome into this activity's result or an error toast,
 * then finishes.
 */
package pl.ixtevel.galretra.screens.cropimage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import pl.ixtevel.galretra.R
import app.util.CustomToast

class CropImageActivity : FragmentActivity() {

    /**
     * The aspect ratio is always 1:1, and a maximum size is set only above 10. So the default 0
     * leaves size unset here, while 512 caps the output at 512 by 512.
     */
    private fun configureCropSize(uCrop: UCrop, maxResultsSize: Int): UCrop {
        uCrop.withAspectRatio(1f, 1f)

        if (maxResultsSize > 10) {
            uCrop.withMaxResultSize(maxResultsSize, maxResultsSize)
        }

        return uCrop
    }

    private fun showError(data: Intent) {

        val errorMessage = UCrop.getError(data)?.message
        if (errorMessage != null) CustomToast(this).show(errorMessage)
        else CustomToast(this).show(getString(R.string.error_try_late))
    }

    private fun handleCropOutput(data: Intent) {

        val urlOutput = UCrop.getOutput(data)

        // The result carries no data intent, so the caller reads the cropped image from the cache
        // file it named. With no output, a toast is shown and the result stays at the default
        // canceled.
        if (urlOutput != null) setResult(RESULT_OK)
        else Toast.makeText(applicationContext, R.string.error_try_late, Toast.LENGTH_SHORT).show()
    }

    private fun startCrop(uri: Uri, imageName: String, maxResultsSize: Int) {

        // Output goes to the caller-named file inside cacheDir; the crop size is set before the
        // look-and-feel options are attached.
        val uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, imageName)))
            .let { configureCropSize(it, maxResultsSize) }
            .let { applyOptions(it) }

        // start opens uCrop's own screen with UCrop.REQUEST_CROP, and its result comes back to
        // onActivityResult below.
        uCrop.start(this)
    }

    private fun applyOptions(uCrop: UCrop): UCrop {

        val options = UCrop.Options()

        with(options) {
            setHideBottomControls(false)
            setAllowedGestures(
                UCropActivity.ALL,
                UCropActivity.ALL,
                UCropActivity.ALL
            )
            setToolbarColor(ContextCompat.getColor(applicationContext, R.color.colorTheme))
            setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.colorTheme))
            setActiveControlsWidgetColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            setToolbarWidgetColor(ContextCompat.getColor(applicationContext, R.color.white))
            setMaxBitmapSize(10000)
        }

        return uCrop.withOptions(options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A user cancel matches neither branch, so the activity just finishes with no toast and no
        // result set.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                UCrop.REQUEST_CROP -> if (data != null) handleCropOutput(data)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data != null) showError(data)
        }
        // finish runs on every path, so this activity never stays open once uCrop returns.
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)

        // Without a source URI there is nothing to crop, so the activity closes and startCrop is
        // never reached.
        val originalImageUri = intent.data ?: run {
            finish()
            return
        }

        val photoFileName = intent?.getStringExtra(KEY_PHOTO_FILE_NAME) ?: ""
        val maxResultsSize = intent.getIntExtra(KEY_MAX_RESULTS_SIZE, 0)
        this.startCrop(originalImageUri, photoFileName, maxResultsSize)
    }

    companion object Launcher {

        private const val KEY_PHOTO_FILE_NAME = "photo_file_name"
        private const val KEY_MAX_RESULTS_SIZE = "max_results_size"

        /**
         * Both launchers build the same intent; they differ only in which component gets the
         * result under the caller's requestCode.
         */
        fun launchFromFragment(
            fragment: Fragment,
            photoUri: Uri,
            fileName: String,
            requestCode: Int,
            maxResultsSize: Int = 0
        ) {

            val args = Bundle()
            args.putString(KEY_PHOTO_FILE_NAME, fileName)
            args.putInt(KEY_MAX_RESULTS_SIZE, maxResultsSize)

            val intent = Intent(fragment.context, CropImageActivity::class.java)
            intent.data = photoUri
            intent.putExtras(args)

            fragment.startActivityForResult(intent, requestCode)
        }

        fun launchFromActivity(
            activity: FragmentActivity,
            photoUri: Uri,
            fileName: String,
            requestCode: Int,
            maxResultsSize: Int = 0
        ) {

            val args = Bundle()
            args.putString(KEY_PHOTO_FILE_NAME, fileName)
            args.putInt(KEY_MAX_RESULTS_SIZE, maxResultsSize)

            val intent = Intent(activity, CropImageActivity::class.java)
            intent.data = photoUri
            intent.putExtras(args)

            activity.startActivityForResult(intent, requestCode)
        }
    }
}
