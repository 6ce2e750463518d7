/*
 * Feeds a trainer's athletes to a home-screen collection widget. onDataSetChanged fills the
 * service-level athletes list, either from AthleteCache or through a fetch whose callback writes
 * the list; getCount and getViewAt then read it. Each row shows the name, a red dot for pending
 * actions, a comment badge and a circular avatar loaded synchronously. It also carries a click
 * fill-in intent holding the athlete uid. When no trainer is signed in, the list is emptied and an
 * info message is shown instead.
 */
package pl.ixtevel.galretra.widgets.trainer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import api.ApiConfig
import app.calendar2.PreferenceKey
import app.util.isGreaterThan
import app.util.setViewVisible
import app.widget.AthleteCache
import app.widget.AthletesCallback
import app.widget.CoachRepository
import app.widget.WidgetUtils
import pl.ixtevel.galretra.models.responses.ApiError
import pl.ixtevel.galretra.models.responses.Athlete

class TrainerWidgetAdapterService : RemoteViewsService() {

    /**
     * Built on first use from the App's repository and user store, so the application context must
     * be the App class.
     */
    val dependencies by lazy {
        val retrofit = (applicationContext as App).repository
        val sharedPrefs = (applicationContext as App).userStore
        CoachRepository(retrofit, sharedPrefs)
    }

    /**
     * Shared state: onDataSetChanged and the load callback write it, while getCount and getViewAt
     * read it.
     */
    var athletes: List<Athlete> = emptyList()

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory = WidgetViewsFactory(applicationContext, intent)

    inner class WidgetViewsFactory(
        val context: Context,
        val intent: Intent?
    ) : RemoteViewsFactory {

        override fun onCreate() {}

        override fun onDestroy() {}

        override fun getCount() = athletes.size

        // The last index gets the rounded-bottom background instead of a separator line; with
        // three athletes, only row 2 does.
        override fun getViewAt(i: Int): RemoteViews {
            return buildItemView(athletes[i], athletes.size - 1 == i)
        }

        private fun buildItemView(athlete: Athlete, removeSeparator: Boolean): RemoteViews {
            val v = RemoteViews(packageName, R.layout.widget_athlete_item)
            v.setOnClickFillInIntent(R.id.itemAthleteCompoundRL, createFillInIntent(athlete))
            v.setTextViewText(R.id.athleteName, athlete.fullname)
            v.setViewVisible(R.id.athleteRedDot, athlete.actionsCount.isGreaterThan(0))
            setCommentsBadge(v, athlete.commentsCount)
            loadAvatar(v, athlete)
            setItemBackground(v, removeSeparator)
            return v
        }

        // The icon and badge show only for a count above zero. Above 99 the badge reads 99+, so
        // 150 shows 99+ while 7 shows 7.
        private fun setCommentsBadge(v: RemoteViews, commentsCount: Int?) {
            v.setViewVisible(R.id.commentsIMG, commentsCount.isGreaterThan(0))
            v.setViewVisible(R.id.commentsBadgeTV, commentsCount.isGreaterThan(0))
            if (commentsCount.isGreaterThan(99))
                v.setTextViewText(R.id.commentsBadgeTV, "99+")
            else
                v.setTextViewText(R.id.commentsBadgeTV, commentsCount.toString())

        }

        // The photo path is appended to the API base URL, and Glide's get blocks until the bitmap
        // is ready. Any exception falls back to the placeholder resource. The target is cleared
        // only after the bitmap has been copied into the new circular one, which is what the
        // RemoteViews keeps. A null photo path goes straight to the placeholder.
        private fun loadAvatar(v: RemoteViews, athlete: Athlete) {
            athlete.photoUrl?.let {
                val futureTarget = Glide.with(context)
                    .asBitmap()
                    .load(ApiConfig.BASE_URL + athlete.photoUrl)
                    .apply(
                        RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.user_image_placeholder)
                            .error(R.drawable.user_image_placeholder)
                    )
                    .submit()
                val bmp = try {
                    futureTarget.get()
                } catch (e: Exception) {
                    BitmapFactory.decodeResource(context.resources, R.drawable.user_image_placeholder)
                }
                val image = createCircularAvatar(bmp, context, 2)
                v.setBitmap(R.id.athleteAvatar, "setImageBitmap", image)
                Glide.with(context).clear(futureTarget)
            } ?: run {
                val placeholder = BitmapFactory.decodeResource(context.resources, R.drawable.user_image_placeholder)
                val image = createCircularAvatar(placeholder, context, 2)
                v.setBitmap(R.id.athleteAvatar, "setImageBitmap", image)
            }

        }

        private fun setItemBackground(v: RemoteViews, removeSeparator: Boolean) {
            if (removeSeparator) {
                v.setInt(R.id.itemAthleteCompoundRL, "setBackgroundResource", R.drawable.shape_rectangle_grey_bottom_rounded)
            } else {
                v.setInt(R.id.itemAthleteCompoundRL, "setBackgroundResource", R.drawable.shape_rectangle_grey_bottom_line)
            }

        }

        // Merged into the click template set on the widget's list, carrying the athlete uid under
        // the ATHLETE_ID_TO_SELECT key.
        private fun createFillInIntent(athlete: Athlete): Intent {
            val fillInIntent = Intent()
            fillInIntent.putExtra(PreferenceKey.ATHLETE_ID_TO_SELECT.toString(), athlete.uid)
            return fillInIntent
        }

        // Returning null uses the default loading view.
        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        // Only a signed-in trainer gets athletes; otherwise the list is emptied and the
        // not-logged-in-as-trainer message replaces it.
        override fun onDataSetChanged() {
            if (dependencies.sharedPrefs.userId != null && dependencies.isTrainer()) loadAthletes()
            else {
                athletes = emptyList()
                WidgetUtils.showInfoMessage(context, intent, R.layout.widget_trainer_layout, R.id.infoTV, getString(R.string.not_logged_in_as_trainer))
            }
        }


        // When WidgetUtils marks the data as updated, the cached athletes are used and the flag is
        // reset, so the next refresh fetches again. Otherwise the callback fills the list.
        private fun loadAthletes() {
            if (WidgetUtils.isUpdated()) {
                athletes = AthleteCache.instance.getAthletes()
                WidgetUtils.setUpdated(false)
            } else {
                dependencies.fetchAthletes(AthleteLoadCallback(this@TrainerWidgetAdapterService, this))
            }
        }

        // Fills an opaque circle, then paints the avatar with SRC_IN so only pixels inside the
        // circle survive, then strokes a greyCursor border on the same circle. The canvas is
        // enlarged by the border on each side. For example, a 100x80 avatar with a 2dp border at
        // density 2 gives a 4px border, a 108x88 bitmap and a centre at (54, 44).
        private fun createCircularAvatar(avatarBitmap: Bitmap, context: Context, borderWidthDp: Int): Bitmap {
            val density = context.resources.displayMetrics.density
            val borderWidthPixels = borderWidthDp * density
            // Half the smaller side: for a 100x80 bitmap it is 40.
            val radius = Math.min(avatarBitmap.height / 2, avatarBitmap.width / 2).toFloat()
            val bitmap = Bitmap.createBitmap(
                avatarBitmap.width + (borderWidthPixels * 2).toInt(), avatarBitmap.height + (borderWidthPixels * 2).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val paint = Paint()
            val x = (avatarBitmap.width / 2 + borderWidthPixels)
            val y = (avatarBitmap.height / 2 + borderWidthPixels)

            val canvas = Canvas(bitmap)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)

            //draw circle background
            paint.style = Paint.Style.FILL
            canvas.drawCircle(x, y, radius, paint)

            //draw avatar image
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(avatarBitmap, borderWidthPixels, borderWidthPixels, paint)

            //draw border
            paint.xfermode = null
            paint.style = Paint.Style.STROKE
            paint.color = ContextCompat.getColor(context, R.color.greyCursor)
            paint.strokeWidth = borderWidthPixels
            canvas.drawCircle(x, y, radius, paint)
            return bitmap
        }

        // onSuccess stores the list on the service and shows a no-athletes message when it is
        // empty; onError shows the error's message in the info view.
        inner class AthleteLoadCallback(private val service: TrainerWidgetAdapterService, private val factory: WidgetViewsFactory) : AthletesCallback {
            override fun onSuccess(athleteList: List<Athlete>) {
                service.athletes = athleteList
                if (athleteList.isEmpty()) {
                    WidgetUtils.showInfoMessage(factory.context, factory.intent, R.layout.widget_trainer_layout, R.id.infoTV, service.getString(R.string.no_athletes_connected))
                }
            }

            override fun onError(apiError: ApiError) {
                WidgetUtils.showInfoMessage(factory.context, factory.intent, R.layout.widget_trainer_layout, R.id.infoTV, apiError.getErrorMsg(factory.context))
            }
        }
    }
}
