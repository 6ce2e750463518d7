/*
 * Refreshes every workout widget instance the system asks to update. For each id it builds an
 * intent for WorkoutWidgetAdapterService and a collection layout from widget_workout_layout with
 * its list, info text, toolbar and MainActivity. It then passes those views through
 * notifyDataChanged and into updateWidget. The base onUpdate runs after all ids are handled.
 */
package pl.ixtevel.galretra.widgets.workout

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetUtils
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.screens.main.MainActivity

class WorkoutWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // An empty id array skips the loop entirely.
        for (appWidgetId in appWidgetIds) {

            // The intent is built per id, so each instance binds to its own service intent.
            val intent = WidgetUtils.buildIntent(context, appWidgetId, WorkoutWidgetAdapterService::class.java)

            val views = WidgetUtils.createCollectionViews(
                intent,
                context,
                R.layout.widget_workout_layout,
                R.id.list,
                R.id.infoTV,
                R.id.widgetToolbarFL,
                MainActivity::class.java
            )

            // notifyDataChanged runs first, since its returned views are what updateWidget
            // receives.
            WidgetUtils.updateWidget(
                WidgetUtils.notifyDataChanged(views, appWidgetManager, appWidgetId, R.id.list),
                appWidgetManager,
                appWidgetId
            )

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
