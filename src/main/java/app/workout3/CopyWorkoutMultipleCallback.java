/*
 * Handles the result of copying a workout to several users; errors go to the view model's error
 * channel. On success it checks whether the current athlete is among the target connection ids. If
 * so, the local calendar must be reloaded before the message is shown, either by refreshing a
 * cached day or by fetching the calendar; otherwise the message is posted at once.
 */
package app.workout3;

import android.content.Context;

import api.ApiCallback;

import app.config.AppConfig;

import kotlin.collections.CollectionsKt;

import org.joda.time.DateTime;

import pl.ixtevel.galretra.models.requests.CopyWorkoutMultipleRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse;

import app.util.Event;

public final class CopyWorkoutMultipleCallback extends ApiCallback<MessageWithIdResponse> {
	final Context context;
	final CopyWorkoutMultipleRequest request;
	final WorkoutViewModel viewModel;
	
	CopyWorkoutMultipleCallback(CopyWorkoutMultipleRequest request, WorkoutViewModel viewModel, Context context) {
		this.request = request;
		this.viewModel = viewModel;
		this.context = context;
	}
	
	@Override
	public void onError(ApiError error) {
		this.viewModel.postError(error);
	}
	
	@Override
	public void onResult(MessageWithIdResponse result) {
		// Example: connection ids [3, 7] with athlete id 7 gives true and a reload; with athlete
		// id 5 it gives false and only the message is posted.
		boolean includesAthlete = CollectionsKt.contains(this.request.getConnectionIds(), this.viewModel.getAthleteId());
		if (includesAthlete && this.viewModel.getLocalStore().getCalendarDay(this.request.getDate()) != null) {
			WorkoutViewModel.refreshWorkouts(this.viewModel, this.request.getDate(), this.context, new CopyMultipleRefreshBranch(this.viewModel, result));
		} else if (includesAthlete) {
			DateTime time = DateTime.parse(this.request.getDate(), AppConfig.Companion.getUtcDateFormat());
			this.viewModel.getLocalStore().getAthleteCalendar(true, null, this.viewModel.getDisposable(), this.context, new CopyMultipleFetchBranch(this.viewModel, result), time);
		} else {
			this.viewModel.hideLoading();
			WorkoutViewModel.access$getCopyMultipleMessage$p(this.viewModel).postValue(new Event<>(result.getMessage()));
		}
	}
}
