/*
 * Merges the days returned by a load-more calendar request into the repository's live map. It
 * builds a new map from the boundary date and the loadFirst flag (stored here as refresh) and
 * fills it from the response. Each non-null day is then copied into the live map, replacing any
 * day with the same key. Finally it republishes the comment count and reports through
 * ApiErrorListener: onErrorCode receives the day count when the map is non-empty, otherwise an
 * error with R.string.error_try_late is sent.
 */
package app.calendar2;

import android.content.Context;

import api.ApiCallback;

import app.network.ApiErrorListener;

import java.util.LinkedList;
import java.util.TreeMap;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;

import app.util.CalendarUtils;

public final class LoadMoreCallback extends ApiCallback<GetCalendarResponse> {

    final DateTime time;

    final boolean refresh;

    final Context context;

    final CalendarRepositoryImpl repository;

    final ApiErrorListener callback;

    LoadMoreCallback(DateTime time, boolean refresh, Context context, CalendarRepositoryImpl repository, ApiErrorListener callback) {
        super();
        this.time = time;
        this.refresh = refresh;
        this.context = context;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onError(ApiError error) {
        callback.onApiError(error);
    }

    @Override
    public void onResult(GetCalendarResponse result) {
        TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarHashMap = CalendarUtils.buildCalendarMapFrom(time, refresh, context);
        CalendarUtils.addCalendarEntries(calendarHashMap, result, repository.getSharedPrefs());
        CalendarRepositoryImpl repo = repository;

        for (String key : calendarHashMap.keySet()) {
            LinkedList<CalendarEntryWrapper> entries = calendarHashMap.get(key);
            if (entries == null) {
                continue;
            }
            // With no calendar loaded every day is skipped, so the size check below ends in the
            // error branch. The live map is edited in place and is not posted again.
            TreeMap calendarMap = (TreeMap) CalendarRepositoryImpl.getCalendarData(repo).getValue();
            if (calendarMap == null) {
                continue;
            }
            calendarMap.put(key, entries);
        }

        CalendarRepositoryImpl currentRepository = repository;
        currentRepository.setCommentsCount(currentRepository.getCommentsList().size());
        int calendarSize = repository.getCalendarSize();
        if (calendarSize != 0) {
            callback.onErrorCode(calendarSize);
        } else {
            callback.onApiError(new ApiError(R.string.error_try_late));
        }

    }
}
