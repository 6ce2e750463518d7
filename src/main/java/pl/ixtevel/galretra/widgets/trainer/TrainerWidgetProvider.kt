/*
 * Refreshes every trainer widget instance the system asks to update. For each id it builds an
 * intent for TrainerWidgetAdapterService and a collection layout from widget_trainer_layout with
 * its list, info text, toolbar and MainActivity. It then hands those views through
 * notifyDataChanged and into updateWidget. The base onUpdate runs only after all ids are handled.
 */
package pl.ixtevel.galretra.widgets.trainer

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetUtils
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.main.MainActivity

class TrainerWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // An empty id array skips the loop, so only the base implementation runs.
        for (appWidgetId in appWidgetIds) {

            // The intent is built per id, so each widget instance binds its list to its own
            // service intent.
            val intent = WidgetUtils.buildIntent(context, appWidgetId, TrainerWidgetAdapterService::class.java)

            val views = WidgetUtils.createCollectionViews(
                intent,
                context,
                R.layout.widget_trainer_layout,
                R.id.list,
                R.id.infoTV,
                R.id.widgetToolbarFL,
                MainActivity::class.java
            )

            // notifyDataChanged runs first because its return value is the views argument of
            // updateWidget.
            WidgetUtils.updateWidget(
                WidgetUtils.notifyDataChanged(views, appWidgetManager, appWidgetId, R.id.list),
                appWidgetManager,
                appWidgetId
            )

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
