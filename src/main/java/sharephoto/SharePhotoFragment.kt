/*
 * Shows a shareable workout card built from the fragment arguments: a photo read from a cache
 * file, the duration, distance and quality icon, and an editable description. Typing in the
 * description box is mirrored live into the card's text and hides it when empty. The share button
 * renders the card layout to a bitmap, saves it as a PNG and opens an app chooser. Tapping the
 * card opens a photo dialog whose choice launches the crop screen with request code 701. A
 * successful result reloads the same cache file. Instances need the arguments that newInstance
 * writes.
 */
package sharephoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.di.ResourceIds
import app.ui.BaseFragment
import app.util.StringCallback
import app.util.captureView
import app.util.createShareIntent
import app.util.saveBitmap
import app.util.setVisible
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.dialogs.photomanage.PhotoManageBottomDialog
import pl.ixtevel.galretra.models.Scale
import pl.ixtevel.galretra.screens.cropimage.CropImageActivity
import pl.ixtevel.galretra.screens.main.MainActivity
import pl.ixtevel.galretra.utils.EditTextWithClearButton
import java.io.File

class SharePhotoFragment : BaseFragment() {

    private val dialog: PhotoManageBottomDialog by lazy { PhotoManageBottomDialog() }

    private fun bindDetails() {
        // The photo is always read from the cache directory under the name passed as
        // ARG_FILE_NAME.
        val path = File(context?.cacheDir, arguments!!.getString(ARG_FILE_NAME)).absolutePath
        val bitmap = BitmapFactory.decodeFile(path)
        view!!.findViewById<ImageView>(ResourceIds.workoutPhotoIV).setImageBitmap(bitmap)
        view!!.findViewById<TextView>(ResourceIds.workoutDurationTV).text = arguments!!.getString(ARG_DURATION)
        view!!.findViewById<TextView>(ResourceIds.workoutDistanceTV).text = arguments!!.getString(ARG_DISTANCE)
        view!!.findViewById<TextView>(ResourceIds.workoutDescriptionTV).text = arguments!!.getString(ARG_DESCRIPTION)
        // The edit box starts with the same text the card shows, so editing begins from the
        // current description.
        view!!.findViewById<EditTextWithClearButton>(ResourceIds.workoutDescriptionET).text = arguments!!.getString(ARG_DESCRIPTION)
        // Quality travels as its server integer, and Scale maps it back to the matching icon.
        view!!.findViewById<ImageView>(ResourceIds.workoutQualityIV).setImageDrawable(
        Scale.getQualityIconByServerValue(context, arguments!!.getInt(ARG_WORKOUT_QUALITY)))
    }

    private fun setupListeners() {
        view!!.findViewById<EditTextWithClearButton>(ResourceIds.workoutDescriptionET).setupOnTextChangedListener(object : StringCallback {
            override fun onString(text: String) {
                // An empty description hides the card's text view rather than leaving a blank line
                // in the shared image.
                view!!.findViewById<View>(ResourceIds.workoutDescriptionTV).setVisible(text.isNotEmpty())
                view!!.findViewById<TextView>(ResourceIds.workoutDescriptionTV).text = text
            }
        })
        view!!.findViewById<Button>(ResourceIds.shareBtn).setOnClickListener(::shareWorkout)
        view!!.findViewById<ConstraintLayout>(ResourceIds.workoutShareLayout).setOnClickListener(::openPhotoManager)
    }

    private fun shareWorkout(clickedView: View) {
        // Only the card layout is captured, so the shared image includes the edited description
        // and any re-cropped photo exactly as displayed.
        val bitmap: Bitmap = captureView(view!!.findViewById(ResourceIds.workoutShareLayout))
        // The date is put into the file name, so a date of "x" saves good_coach_x.png. A null date
        // becomes the literal text "null" through the string template.
        val file = requireContext().saveBitmap(bitmap, "good_coach_${arguments!!.getString(ARG_DATE)}.png")
        val text = String.format(requireContext().getString(R.string.checkout_my_workout), arguments!!.getString(ARG_DATE))
        val shareIntent = requireContext().createShareIntent(text, file.name)
        startActivity(Intent.createChooser(shareIntent, context?.getString(androidx.appcompat.R.string.abc_activitychooserview_choose_application)))
    }

    private fun openPhotoManager(view: View) {
        dialog.apply {
            // The dialog's pick goes straight to cropping. The dialog is told which cached file is
            // currently in use.
            setListener { file, bitmap -> startCrop(file, bitmap) }
            setSelectedName(this@SharePhotoFragment.arguments!!.getString(ARG_FILE_NAME))

            show(this@SharePhotoFragment.activity?.supportFragmentManager!!, "PhotoManageBottomDialog")
        }
    }

    private fun startCrop(pictureFile: File, bitmap: Bitmap) {
        // This request code must match the 701 checked in onActivityResult, or the cropped photo
        // is never reloaded.
        CropImageActivity.Launcher.launchFromFragment(this, Uri.fromFile(pictureFile), pictureFile.name, 701)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 701 is the request code used when starting the crop screen
        if(requestCode == 701 && resultCode == Activity.RESULT_OK){
            // Re-reads the original cache path instead of using the returned Intent, so the card
            // only changes if cropping wrote over that same file.
            val path = File(context?.cacheDir, arguments!!.getString(ARG_FILE_NAME)).absolutePath
            val bitmap = BitmapFactory.decodeFile(path)
            view!!.findViewById<ImageView>(ResourceIds.workoutPhotoIV).setImageBitmap(bitmap)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.prepareForChildScreen()
        bindDetails()
        setupListeners()
    }

    companion object {
        fun newInstance(
            fileName: String,
            duration: String?,
            distance: String?,
            workoutQuality: Int?,
            description: String?,
            date: String?
        ): SharePhotoFragment {
            return SharePhotoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILE_NAME, fileName)
                    putString(ARG_DURATION, duration)
                    putString(ARG_DISTANCE, distance)
                    // A null quality falls back to the normal level's server value, because putInt
                    // needs a non-null Int.
                    putInt(ARG_WORKOUT_QUALITY, workoutQuality ?: Scale.Quality.QUALITY_NORMAL.serverValue)
                    // Only the first character is upper-cased, so "easy run" becomes "Easy run". A
                    // null description stays null.
                    putString(ARG_DESCRIPTION, description?.let { it.capitalize() })
                    putString(ARG_DATE, date)
                }
            }
        }

        /**
         * These keys are shared between newInstance, which writes the bundle, and the readers in
         * bindDetails, shareWorkout and onActivityResult.
         */
        private const val ARG_FILE_NAME = "file_name"
        private const val ARG_DURATION = "duration"
        private const val ARG_DISTANCE = "distance"
        private const val ARG_WORKOUT_QUALITY = "workoutQuality"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_DATE = "date"
    }
}
