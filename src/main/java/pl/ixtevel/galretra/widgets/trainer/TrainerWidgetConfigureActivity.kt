/*
 * Configuration screen shown when a trainer widget is added. It records a cancelled result first,
 * so leaving early means the host does not add the widget. It refuses with a toast when the widget
 * id is missing or the signed-in user is not a trainer. Otherwise it binds the widget's list to
 * TrainerWidgetAdapterService, pushes the views through AppWidgetManager and finishes with an OK
 * result.
 */
package pl.ixtevel.galretra.widgets.trainer

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.ixtevel.galretra.App
import pl.ixtevel.galretra.R
import app.util.CustomToast
import app.widget.WidgetUtils
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.screens.main.MainActivity

class TrainerWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Only an OK result finishes the activity here; a cancelled one just sets the result and lets
     * the caller go on.
     */
    private fun finishWithResult(appWidgetId: Int, resultCode: Int) {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(resultCode, resultValue)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_workout_config)

        val isTrainer = (application as App).userStore.userData.type == UserType.TRAINER
        val extras = intent.extras!!

        val appWidgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        // default return
        finishWithResult(appWidgetId, Activity.RESULT_CANCELED)

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || !isTrainer) {
            CustomToast(this).show(getString(R.string.not_logged_in_as_trainer))
            finish()
            return
        }

        val manager = AppWidgetManager.getInstance(this)
        // The intent ties the list to the adapter service for this widget id.
        val intent = WidgetUtils.buildIntent(this, appWidgetId, TrainerWidgetAdapterService::class.java)
        val views = WidgetUtils.createCollectionViews(
            intent,
            this,
            R.layout.widget_trainer_layout,
            R.id.list,
            R.id.infoTV,
            R.id.widgetToolbarFL,
            MainActivity::class.java
        )

        WidgetUtils.updateWidget(views, manager, appWidgetId)

        // on config success
        finishWithResult(appWidgetId, Activity.RESULT_OK)
    }
}
