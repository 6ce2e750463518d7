/*
 * Runs when a workout widget is being placed. It reads the user type from App's userStore and the
 * widget id from the launch extras, and marks the result canceled before anything else. For a
 * valid id and an athlete user, it builds the same collection views as WorkoutWidgetProvider,
 * pushes them and reports RESULT_OK, which also finishes the activity.
 */
package pl.ixtevel.galretra.widgets.workout

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.CustomToast
import app.widget.WidgetUtils
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.screens.main.MainActivity

class WorkoutWidgetConfigureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_workout_config)
        val isAthlete = (application as App).userStore.getUserData().type == UserType.ATHLETE
        // The !! throws if the activity is launched without extras.
        val extras = intent.extras!!
        val appWidgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        // The result is set to canceled first, so finishing early, including on back, reports
        // RESULT_CANCELED, and the host does not add the widget.
        setWidgetResult(appWidgetId, RESULT_CANCELED)
        // An invalid id or a non-athlete user shows a toast and ends with the canceled result
        // already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || !isAthlete) {
            CustomToast(this).show(getString(R.string.not_logged_in_as_athlete))
            finish()
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(this)

        val intent = WidgetUtils.buildIntent(this, appWidgetId, WorkoutWidgetAdapterService::class.java)

        val views = WidgetUtils.createCollectionViews(
            intent,
            this,
            R.layout.widget_workout_layout,
            R.id.list,
            R.id.infoTV,
            R.id.widgetToolbarFL,
            MainActivity::class.java
        )

        // Unlike WorkoutWidgetProvider, the views go straight to updateWidget without
        // notifyDataChanged.
        WidgetUtils.updateWidget(views, appWidgetManager, appWidgetId)
        setWidgetResult(appWidgetId, RESULT_OK)
    }

    /**
     * The result intent always carries the widget id. Only RESULT_OK finishes here, so callers
     * setting a cancel result must call finish themselves.
     */
    private fun setWidgetResult(appWidgetId: Int, resultCode: Int) {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(resultCode, resultValue)
        if (resultCode == RESULT_OK) {
            finish()
        }
    }

}
