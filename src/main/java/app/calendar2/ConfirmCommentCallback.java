/*
 * Handles the server reply to the comment confirmation sent by
 * CalendarRepositoryImpl.confirmCalendarEntry. On success it passes the repository's current
 * athlete list and selected athlete id through CalendarUtils.resetActionsCount, and hands the
 * result to the trainer widget with WidgetUtils.refreshAthletes. Errors are ignored, and the
 * repository's local comment changes made before the request stay in place.
 */
package app.calendar2;

import android.content.Context;

import api.ApiCallback;

import java.util.ArrayList;
import java.util.Objects;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.widgets.trainer.TrainerWidgetProvider;

import app.util.CalendarUtils;

import app.widget.WidgetUtils;

public final class ConfirmCommentCallback extends ApiCallback<SimpleMessageResponse> {

    final Context context;

    final CalendarRepositoryImpl repository;

    ConfirmCommentCallback(Context context, CalendarRepositoryImpl repository) {
        super();
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void onResult(SimpleMessageResponse result) {
        Context widgetContext = this.context;
        ArrayList<Athlete> athletes = repository.getAthletesData().getValue();
        Integer connectionId = repository.getSharedPrefs().getSelectedAthleteId();
        // With no selected athlete id stored, requireNonNull throws here.
        Objects.requireNonNull(connectionId);
        WidgetUtils.refreshAthletes(widgetContext, TrainerWidgetProvider.class, CalendarUtils.resetActionsCount(athletes, connectionId));

    }

    @Override
    public void onError(ApiError error) {
    }
}
