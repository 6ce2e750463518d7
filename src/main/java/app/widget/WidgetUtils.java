/*
 * Static helpers that build the intents, pending intents and RemoteViews that app widgets use, and
 * publish them through AppWidgetManager. buildIntent makes an intent keyed to one widget id, of
 * the kind createCollectionViews binds to a collection view with its click targets.
 * refreshAthletes ties in AthleteCache: it stores the new list, raises the static updated flag and
 * broadcasts an update to every placed instance of a provider.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.List;

import pl.ixtevel.galretra.models.responses.Athlete;

/**
 * Helper functions for app widgets
 */

public final class WidgetUtils {
   /**
    * Static, so shared by every caller in the process; starts false, refreshAthletes sets it true,
    * and only setUpdated can clear it.
    */
   private static boolean updated;

   public static final boolean isUpdated() {
      return updated;
   }

   public static final Intent buildIntent(Context context, int appWidgetId, Class<?> widgetAdapterService) {
      Intent intent = new Intent(context, widgetAdapterService);
      // Extras are ignored when Android compares intents, so the widget id in an extra alone would
      // not tell two widgets' intents apart; the data URI below does.
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Makes the intent unique per widget id
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
      return intent;
   }

   public static final boolean isNightMode(Context context) {
      // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES gives true, so NO and
      // UNDEFINED both count as day.
      int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
   }

   public static final RemoteViews notifyDataChanged(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId, int viewId) {
      // Makes the collection bound to viewId reload its data; remoteViews is returned untouched so
      // calls can be chained.
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
      return remoteViews;
   }

   public static final void showInfoMessage(
           Context context, Intent intent,
           int layoutId, int textId, String infoMessage
   ) {
      // Nothing happens when the intent or its extras are null.
      if (intent != null) {
         Bundle extras = intent.getExtras();
         if (extras != null) {
            // A missing widget id falls back to 0.
            int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // A fresh RemoteViews from the layout carries only the message text, and
            // updateAppWidget replaces the widget's whole view with it.
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setTextViewText(textId, infoMessage);
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
         }
      }
   }

   public static final void setUpdated(boolean value) {
      updated = value;
   }

   public static final Intent createLaunchIntent(Context context, Class<?> cls) {
      Intent intent = new Intent(context, cls);
      intent.addFlags(603979776);
      return intent;
   }

   public static final RemoteViews createCollectionViews(
           Intent intent, Context context,
           int layoutId, int collectionViewId, int emptyViewId, int clickViewId, Class<?> onItemClickIntentClass
   ) {
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
      remoteViews.setRemoteAdapter(collectionViewId, intent);
      // The empty view is shown in place of the collection while its adapter has no items.
      remoteViews.setEmptyView(collectionViewId, emptyViewId);
      Intent createLaunchIntent = createLaunchIntent(context, onItemClickIntentClass);
      // FLAG_IMMUTABLE exists from API 23, so older devices get only FLAG_UPDATE_CURRENT, which
      // replaces the extras of any matching earlier PendingIntent.
      PendingIntent activity = Build.VERSION.SDK_INT >= 23 ?
              PendingIntent.getActivity(context, 0, createLaunchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
              PendingIntent.getActivity(context, 0, createLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      // The template serves collection item clicks, and each row fills in its extras, which an
      // immutable PendingIntent drops: it stays mutable (API 31+ asks for FLAG_MUTABLE). clickViewId
      // gets the immutable intent directly.
      PendingIntent template = PendingIntent.getActivity(context, 0, createLaunchIntent, Build.VERSION.SDK_INT >= 31 ?
              PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
      remoteViews.setPendingIntentTemplate(collectionViewId, template);
      remoteViews.setOnClickPendingIntent(clickViewId, activity);
      return remoteViews;
   }

   public static final void updateWidget(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
      appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
   }

   public static final void requestWidgetUpdate(Context context, Class<?> widgetProviderClass) {
      // A null context sends nothing; otherwise every placed instance of the provider is listed,
      // and the explicit ACTION_APPWIDGET_UPDATE broadcast carries those ids even when there are
      // none.
      if (context != null) {
         ComponentName componentName = new ComponentName(context, widgetProviderClass);
         int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
         Intent intent = new Intent(context, widgetProviderClass);
         intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
         intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
         context.sendBroadcast(intent);
      }
   }

   public static final void refreshAthletes(
           Context context, Class<?> widgetProviderClass,
           List<Athlete> athletesList) {
      // The cache is filled before the broadcast so the update it triggers reads the new list.
      AthleteCache.instance.setAthletes(athletesList);
      updated = true;
      requestWidgetUpdate(context, widgetProviderClass);
   }
}
