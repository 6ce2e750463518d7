/*
 * Declares the app's backend calls as a Retrofit interface. Each method sends a POST whose body is
 * a request model wrapped in BaseRequest, and returns the decoded reply wrapped in BaseResponse as
 * an RxJava Single. The calls are spread over a few relative paths: events, calendars, users,
 * trainers, boards, activities, statistics, workout_templates and cycles. Many methods share one
 * path, so only the payload type and its contents tell them apart. No state is kept here: a
 * Retrofit instance with a body converter and an RxJava 2 call adapter builds the implementation,
 * and no request goes out until the returned Single is subscribed.
 */
package api

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import java.util.ArrayList

import okhttp3.MultipartBody

import pl.ixtevel.galretra.models.BaseRequest
import pl.ixtevel.galretra.models.BaseResponse
import pl.ixtevel.galretra.models.EmptyModel
import pl.ixtevel.galretra.models.VellaLio
import pl.ixtevel.galretra.models.externalapps.TempAthleteActivity
import pl.ixtevel.galretra.models.externalapps.TempDetailedActivity
import pl.ixtevel.galretra.models.requests.ActivityByHashRequest
import pl.ixtevel.galretra.models.requests.ActivityRequest
import pl.ixtevel.galretra.models.requests.AddAthleteRequest
import pl.ixtevel.galretra.models.requests.AddBoardPostLikesRequest
import pl.ixtevel.galretra.models.requests.AddCalendarEntryCommentRequest
import pl.ixtevel.galretra.models.requests.AddChatComment
import pl.ixtevel.galretra.models.requests.AddEditCalendarEventRequest
import pl.ixtevel.galretra.models.requests.AddLikesRequest
import pl.ixtevel.galretra.models.requests.AddNonQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddNoteRequest
import pl.ixtevel.galretra.models.requests.AddUpdateBoardPost
import pl.ixtevel.galretra.models.requests.AddUpdateHealthRequest
import pl.ixtevel.galretra.models.requests.AddUpdateWorkout
import pl.ixtevel.galretra.models.requests.AddQuavaBexRequest
import pl.ixtevel.galretra.models.requests.AddVellaLioRequest
import pl.ixtevel.galretra.models.requests.AthleteIdRequest
import pl.ixtevel.galretra.models.requests.AutoImportSettingsRequest
import pl.ixtevel.galretra.models.requests.CalendarEntryRequest
import pl.ixtevel.galretra.models.requests.ChangeActivityOrderRequest
import pl.ixtevel.galretra.models.requests.ChangeCalendarEntriesOrderRequest
import pl.ixtevel.galretra.models.requests.ChangePasswordRequest
import pl.ixtevel.galretra.models.requests.ChangeTemplatesOrderRequest
import pl.ixtevel.galretra.models.requests.ConfirmCommentsRequest
import pl.ixtevel.galretra.models.requests.ConnectGarminFileRequest
import pl.ixtevel.galretra.models.requests.ConnectGarminRequest
import pl.ixtevel.galretra.models.requests.ConnectPolarRequest
import pl.ixtevel.galretra.models.requests.ConnectStravaRequest
import pl.ixtevel.galretra.models.requests.ConnectSuuntoRequest
import pl.ixtevel.galretra.models.requests.ConnectionIdRequest
import pl.ixtevel.galretra.models.requests.CopyWorkoutMultipleRequest
import pl.ixtevel.galretra.models.requests.EditNoteRequest
import pl.ixtevel.galretra.models.requests.GetActivityList
import pl.ixtevel.galretra.models.requests.GetObviNixRequest
import pl.ixtevel.galretra.models.requests.GetAthletesRequest
import pl.ixtevel.galretra.models.requests.GetCalendarEntryRequest
import pl.ixtevel.galretra.models.requests.GetCalendarRequest
import pl.ixtevel.galretra.models.requests.GetCompetitionsRequest
import pl.ixtevel.galretra.models.requests.GetCustomStatsRequest
import pl.ixtevel.galretra.models.requests.GetMessagesRequest
import pl.ixtevel.galretra.models.requests.GetTaldeTecListForDayRequest
import pl.ixtevel.galretra.models.requests.GetTaldeTecListRequest
import pl.ixtevel.galretra.models.requests.GetUserRequest
import pl.ixtevel.galretra.models.requests.IdRequest
import pl.ixtevel.galretra.models.requests.LoginRequest
import pl.ixtevel.galretra.models.requests.MergeWorkoutsRequest
import pl.ixtevel.galretra.models.requests.NewsletterAgreementRequest
import pl.ixtevel.galretra.models.requests.RegisterRequest
import pl.ixtevel.galretra.models.requests.RemoveActivityRequest
import pl.ixtevel.galretra.models.requests.RemoveBoardPostRequest
import pl.ixtevel.galretra.models.requests.RemoveNoteRequest
import pl.ixtevel.galretra.models.requests.RemoveUserRequest
import pl.ixtevel.galretra.models.requests.RemoveVellaLioRequest
import pl.ixtevel.galretra.models.requests.RequestQuavaBexRequest
import pl.ixtevel.galretra.models.requests.ResetPasswordRequest
import pl.ixtevel.galretra.models.requests.ResponseDateChangeRequest
import pl.ixtevel.galretra.models.requests.SendChangeDateRequestRequest
import pl.ixtevel.galretra.models.requests.TempActivityFilesRequest
import pl.ixtevel.galretra.models.requests.ToggleAthleteSuspendedRequest
import pl.ixtevel.galretra.models.requests.ToggleFavouriteAthleteRequest
import pl.ixtevel.galretra.models.requests.UpdateMetricsRequest
import pl.ixtevel.galretra.models.requests.UpdatePushTokenRequest
import pl.ixtevel.galretra.models.requests.UpdateStravaStreamsRequest
import pl.ixtevel.galretra.models.requests.UpdateValbeNiaCalculationTypeRequest
import pl.ixtevel.galretra.models.requests.UpdateUserRequest
import pl.ixtevel.galretra.models.requests.UpdateVellaLioRequest
import pl.ixtevel.galretra.models.requests.UserDashboardSettingsRequest
import pl.ixtevel.galretra.models.requests.UserIdRequest
import pl.ixtevel.galretra.models.requests.UserSettingsRequest
import pl.ixtevel.galretra.models.requests.WorkoutIdRequest
import pl.ixtevel.galretra.models.requests.WorkoutRequest
import pl.ixtevel.galretra.models.responses.Athlete
import pl.ixtevel.galretra.models.responses.TorraNex
import pl.ixtevel.galretra.models.responses.AutoImportSettingsResponse
import pl.ixtevel.galretra.models.responses.BoardPost
import pl.ixtevel.galretra.models.responses.Coach
import pl.ixtevel.galretra.models.responses.Comment
import pl.ixtevel.galretra.models.responses.CustomStatsResponse
import pl.ixtevel.galretra.models.responses.DashboardInfoResponse
import pl.ixtevel.galretra.models.responses.GarminAuthorizeUrlResponse
import pl.ixtevel.galretra.models.responses.GetCalendarResponse
import pl.ixtevel.galretra.models.responses.Health
import pl.ixtevel.galretra.models.responses.MessageWithIdResponse
import pl.ixtevel.galretra.models.responses.MessagesResponse
import pl.ixtevel.galretra.models.responses.MetricsResponse
import pl.ixtevel.galretra.models.responses.Note
import pl.ixtevel.galretra.models.responses.Session
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse
import pl.ixtevel.galretra.models.responses.StravaTokenResponse
import pl.ixtevel.galretra.models.responses.TrainingCycle
import pl.ixtevel.galretra.models.responses.UpToDateResponse
import pl.ixtevel.galretra.models.responses.UserDashboardSettingsResponse
import pl.ixtevel.galretra.models.responses.UserData
import pl.ixtevel.galretra.models.responses.UserSettingsResponse
import pl.ixtevel.galretra.models.responses.Workout
import pl.ixtevel.galretra.models.responses.WorkoutActivity

import io.reactivex.Single

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL's own path: a
 * base ending in /v2/ turns api/users into /v2/api/users, while a leading slash would drop /v2.
 * Each subscription to a returned Single runs a new HTTP call. With the RxJava 2 adapter, a
 * non-2xx status makes the Single fail with an HttpException instead of emitting a BaseResponse,
 * and a network failure fails it with an IOException.
 */
public interface GalreTraApi {
	/**
	 * addOrEditEvent and updateEvent have the same path, the same request type and the same reply
	 * type, so for the same argument they send the same POST; what the server does depends only on
	 * the AddEditCalendarEventRequest contents.
	 */
	@POST("api/events")
	public abstract fun addOrEditEvent(@Body addEditCalendarEventRequest: BaseRequest<AddEditCalendarEventRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Goes to the same path as the two event-writing calls, so the IdRequest payload is the only
	 * difference on the wire.
	 */
	@POST("api/events")
	public abstract fun removeEvent(@Body addEditCalendarEventRequest: BaseRequest<IdRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/events")
	public abstract fun updateEvent(@Body addEditCalendarEventRequest: BaseRequest<AddEditCalendarEventRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Like most write calls, it replies with SimpleMessageResponse rather than
	 * MessageWithIdResponse, so the reply carries no updated calendar data.
	 */
	@POST("api/calendars")
	public abstract fun addCalendarLikes(@Body getCalendarRequest: BaseRequest<AddLikesRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/users")
	public abstract fun setNewsletterAgreement(@Body newsletterAgreementRequest: BaseRequest<NewsletterAgreementRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * The api/trainers calls (cancelConnection, toggleFavouriteAthlete, toggleAthleteSuspended,
	 * getAthletes, addAthlete, getObviNix) share one path and are told apart only by their request
	 * types.
	 */
	@POST("api/trainers")
	public abstract fun cancelConnection(@Body connectionIdRequest: BaseRequest<ConnectionIdRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/trainers")
	public abstract fun toggleFavouriteAthlete(@Body request: BaseRequest<ToggleFavouriteAthleteRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * The parameter name says connection id, but the body sent is a ToggleAthleteSuspendedRequest.
	 */
	@POST("api/trainers")
	public abstract fun toggleAthleteSuspended(@Body connectionIdRequest: BaseRequest<ToggleAthleteSuspendedRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * The parameter is named emptyModel, yet an UpdateMetricsRequest is sent; the same holds for
	 * several api/users calls below, so go by the declared type.
	 */
	@POST("api/users")
	public abstract fun updateMetrics(@Body emptyModel: BaseRequest<UpdateMetricsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * deactivateUser sends a UserIdRequest, while removeUser further down sends a
	 * RemoveUserRequest to the same path, so the two are separate operations and cannot be
	 * swapped.
	 */
	@POST("api/users")
	public abstract fun deactivateUser(@Body emptyModel: BaseRequest<UserIdRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * getWorkoutDetails and getActivityByHash both decode a TempDetailedActivity from
	 * api/statistics; one looks it up with a WorkoutIdRequest, the other with an
	 * ActivityByHashRequest.
	 */
	@POST("api/statistics")
	public abstract fun getWorkoutDetails(@Body workoutIdRequest: BaseRequest<WorkoutIdRequest>): Single<BaseResponse<TempDetailedActivity>>

	/**
	 * getCalendarNote, getCalendarWorkout and getHealthEntry all send a GetCalendarEntryRequest to
	 * api/calendars. The method you choose, not the request, sets whether the reply is decoded as
	 * a Note, a Workout or a Health.
	 */
	@POST("api/calendars")
	public abstract fun getCalendarNote(@Body getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): Single<BaseResponse<Note>>

	/**
	 * The api/workout_templates group (add, update, remove, reorder and getGarmeVan) only
	 * acknowledges writes with SimpleMessageResponse, so no template id comes back from
	 * addVellaLio.
	 */
	@POST("api/workout_templates")
	public abstract fun removeVellaLio(@Body removeBoardPostRequest: BaseRequest<RemoveVellaLioRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Many api/users calls send only a BaseRequest<EmptyModel>, such as logout, settings, token
	 * and coach lookups, so the payload type alone does not tell them apart.
	 */
	@POST("api/users")
	public abstract fun touchUserAccount(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * addOrUpdateBoardPost and updateBoardPost are declared the same way apart from their names.
	 */
	@POST("api/boards")
	public abstract fun addOrUpdateBoardPost(@Body addUpdateBoardPost: BaseRequest<AddUpdateBoardPost>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * This call is answered through respondDateChange, which goes to the same path with a
	 * ResponseDateChangeRequest.
	 */
	@POST("api/calendars")
	public abstract fun sendChangeDateRequest(@Body sendChangeDateRequestRequest: BaseRequest<SendChangeDateRequestRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * getBoardPosts and deleteBoard both send an EmptyModel to api/boards and differ only in the
	 * reply type they decode.
	 */
	@POST("api/boards")
	public abstract fun getBoardPosts(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<ArrayList<BoardPost>>>

	@POST("api/boards")
	public abstract fun addBoardPostLikes(@Body addBoardPostLikesRequest: BaseRequest<AddBoardPostLikesRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * resetPassword and changePassword go to the same path and differ only in their request types.
	 */
	@POST("api/users")
	public abstract fun resetPassword(@Body resetPasswordRequest: BaseRequest<ResetPasswordRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/boards")
	public abstract fun removeBoardPost(@Body removeBoardPostRequest: BaseRequest<RemoveBoardPostRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * addHealth and setHealthEntry share the path, the AddUpdateHealthRequest payload and the
	 * MessageWithIdResponse reply, so the id of the written entry comes back either way.
	 */
	@POST("api/calendars")
	public abstract fun addHealth(@Body getCompetitionsRequest: BaseRequest<AddUpdateHealthRequest>): Single<BaseResponse<MessageWithIdResponse>>

	/**
	 * api/activities carries removal, listing, reordering, add and update; addActivity and
	 * updateActivity both send an ActivityRequest.
	 */
	@POST("api/activities")
	public abstract fun removeActivity(@Body removeActivityRequest: BaseRequest<RemoveActivityRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Decodes into an ArrayList of WorkoutActivity; an empty list and a failed call are different
	 * outcomes, since a failure arrives through the Single's error path.
	 */
	@POST("api/activities")
	public abstract fun getActivityList(@Body getActivityList: BaseRequest<GetActivityList>): Single<BaseResponse<ArrayList<WorkoutActivity>>>

	@POST("api/calendars")
	public abstract fun updateValbeNiaType(@Body removeHealth: BaseRequest<UpdateValbeNiaCalculationTypeRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * The parameter is named after getUser, but the body is a GetAthletesRequest and the reply is
	 * a list of Athlete.
	 */
	@POST("api/trainers")
	public abstract fun getAthletes(@Body getUserRequest: BaseRequest<GetAthletesRequest>): Single<BaseResponse<ArrayList<Athlete>>>

	/**
	 * Unlike addQuavaBex and addNonQuavaBex, this replies with SimpleMessageResponse, so no id is
	 * returned.
	 */
	@POST("api/calendars")
	public abstract fun requestQuavaBex(@Body removeWorkout: BaseRequest<RequestQuavaBexRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/trainers")
	public abstract fun addAthlete(@Body addAthleteRequest: BaseRequest<AddAthleteRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * removeCalendarEntry and removeWorkout send the same CalendarEntryRequest to the same path
	 * with the same reply type, so they issue the same request for the same argument.
	 */
	@POST("api/calendars")
	public abstract fun removeCalendarEntry(@Body removeWorkout: BaseRequest<CalendarEntryRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun removeWorkout(@Body removeWorkout: BaseRequest<CalendarEntryRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * addChatComment and addCalendarEntryComment both post to api/calendars but take different
	 * request types.
	 */
	@POST("api/calendars")
	public abstract fun addChatComment(@Body addCalendarEntryCommentRequest: BaseRequest<AddChatComment>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Returns a list of Workout built from a GetCompetitionsRequest.
	 */
	@POST("api/calendars")
	public abstract fun getCompetitionWorkouts(@Body getCompetitionsRequest: BaseRequest<GetCompetitionsRequest>): Single<BaseResponse<ArrayList<Workout>>>

	@POST("api/users")
	public abstract fun logoutUser(@Body logoutRequest: BaseRequest<EmptyModel>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * loginUser and registerUser are the only calls that decode a Session.
	 */
	@POST("api/users")
	public abstract fun loginUser(@Body findUserRequest: BaseRequest<LoginRequest>): Single<BaseResponse<Session>>

	/**
	 * updateWorkout and addWorkout take the same AddUpdateWorkout payload and the same reply type;
	 * only the payload contents separate the two actions.
	 */
	@POST("api/calendars")
	public abstract fun updateWorkout(@Body addUpdateWorkout: BaseRequest<AddUpdateWorkout>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun addWorkout(@Body addWorkout: BaseRequest<AddUpdateWorkout>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * getAthleteMetrics, getComments and getDashboardInfo all key on AthleteIdRequest but go to
	 * users, calendars and statistics respectively.
	 */
	@POST("api/users")
	public abstract fun getAthleteMetrics(@Body emptyModel: BaseRequest<AthleteIdRequest>): Single<BaseResponse<MetricsResponse>>

	@POST("api/users")
	public abstract fun updateUser(@Body updateUserRequest: BaseRequest<UpdateUserRequest>): Single<BaseResponse<SimpleMessageResponse>>

	// Multipart upload: the JSON request goes in the "json" part next to the photo part
	@Multipart
	@POST("api/users")
	public abstract fun uploadUserPhoto(@Part("json") emptyModel: BaseRequest<EmptyModel>, @Part photo: MultipartBody.Part): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * The connect calls for Strava, Suunto, Garmin and Polar each post their own request type to
	 * api/users and receive only an acknowledgement.
	 */
	@POST("api/users")
	public abstract fun connectStrava(@Body emptyModel: BaseRequest<ConnectStravaRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * addNote, editNote and removeNote each use their own request type on api/calendars, while
	 * getCalendarNote reads a note back.
	 */
	@POST("api/calendars")
	public abstract fun addNote(@Body addNoteRequest: BaseRequest<AddNoteRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * getGarmeVan sends an empty payload; the remaining template calls send typed ones to
	 * the same path.
	 */
	@POST("api/workout_templates")
	public abstract fun getGarmeVan(@Body removeBoardPostRequest: BaseRequest<EmptyModel>): Single<BaseResponse<ArrayList<VellaLio>>>

	/**
	 * getUserSettings and updateUserSettings form a read/write pair on api/users, with separate
	 * request and response models.
	 */
	@POST("api/users")
	public abstract fun getUserSettings(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<UserSettingsResponse>>

	/**
	 * Lists TempAthleteActivity items from api/statistics for a TempActivityFilesRequest.
	 */
	@POST("api/statistics")
	public abstract fun getTempActivityFiles(@Body workoutIdRequest: BaseRequest<TempActivityFilesRequest>): Single<BaseResponse<ArrayList<TempAthleteActivity>>>

	@POST("api/users")
	public abstract fun getStravaToken(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<StravaTokenResponse>>

	/**
	 * confirmComments takes a ConfirmCommentsRequest, while confirmCalendarEntryComments on the
	 * same path takes a CalendarEntryRequest.
	 */
	@POST("api/calendars")
	public abstract fun confirmComments(@Body confirmCalendarEntryCommentsRequest: BaseRequest<ConfirmCommentsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Read half of the dashboard settings pair; updateDashboardSettings sends a
	 * UserDashboardSettingsRequest back.
	 */
	@POST("api/users")
	public abstract fun getDashboardSettings(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<UserDashboardSettingsResponse>>

	@POST("api/statistics")
	public abstract fun getActivityByHash(@Body workoutIdRequest: BaseRequest<ActivityByHashRequest>): Single<BaseResponse<TempDetailedActivity>>

	@POST("api/users")
	public abstract fun getUser(@Body getUserRequest: BaseRequest<GetUserRequest>): Single<BaseResponse<UserData>>

	@POST("api/statistics")
	public abstract fun uploadGarminFile(@Body workoutIdRequest: BaseRequest<ConnectGarminFileRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun getCalendarWorkout(@Body getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): Single<BaseResponse<Workout>>

	/**
	 * The day variant and getTaldeTec hit the same path and return the same list type; only
	 * the request type differs.
	 */
	@POST("api/cycles")
	public abstract fun getTaldeTecForDay(@Body removeBoardPostRequest: BaseRequest<GetTaldeTecListForDayRequest>): Single<BaseResponse<ArrayList<TrainingCycle>>>

	/**
	 * publishWorkout and copyWorkout send the same WorkoutRequest, but only copyWorkout decodes a
	 * MessageWithIdResponse.
	 */
	@POST("api/calendars")
	public abstract fun publishWorkout(@Body publishWorkoutRequest: BaseRequest<WorkoutRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Returns one GetCalendarResponse per request instead of a bare list like the other read
	 * calls.
	 */
	@POST("api/calendars")
	public abstract fun getCalendar(@Body getCalendarRequest: BaseRequest<GetCalendarRequest>): Single<BaseResponse<GetCalendarResponse>>

	@POST("api/calendars")
	public abstract fun respondDateChange(@Body responseDateChangeRequest: BaseRequest<ResponseDateChangeRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Sends a RemoveUserRequest; see deactivateUser for the separate UserIdRequest variant on the
	 * same path.
	 */
	@POST("api/users")
	public abstract fun removeUser(@Body removeUserRequest: BaseRequest<RemoveUserRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun getHealthEntry(@Body getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): Single<BaseResponse<Health>>

	/**
	 * A write to api/statistics; like uploadGarminFile, it gets only an acknowledgement back.
	 */
	@POST("api/statistics")
	public abstract fun updateStravaStreams(@Body removeBoardPostRequest: BaseRequest<UpdateStravaStreamsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/activities")
	public abstract fun changeActivityOrder(@Body changeActivityOrderRequest: BaseRequest<ChangeActivityOrderRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun removeNote(@Body removeNoteRequest: BaseRequest<RemoveNoteRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Same reply type as loginUser, so both can feed the same session handling.
	 */
	@POST("api/users")
	public abstract fun registerUser(@Body registerRequest: BaseRequest<RegisterRequest>): Single<BaseResponse<Session>>

	/**
	 * Returns MessageWithIdResponse, matching addQuavaBex, so callers get an id for the new entry.
	 */
	@POST("api/calendars")
	public abstract fun addNonQuavaBex(@Body addNonQuavaBexRequest: BaseRequest<AddNonQuavaBexRequest>): Single<BaseResponse<MessageWithIdResponse>>

	@POST("api/users")
	public abstract fun updateDashboardSettings(@Body emptyModel: BaseRequest<UserDashboardSettingsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Sends a GetCustomStatsRequest and decodes one CustomStatsResponse.
	 */
	@POST("api/statistics")
	public abstract fun getCustomStats(@Body workoutIdRequest: BaseRequest<GetCustomStatsRequest>): Single<BaseResponse<CustomStatsResponse>>

	/**
	 * Merging replies with SimpleMessageResponse only, so no id of a resulting workout is
	 * returned.
	 */
	@POST("api/calendars")
	public abstract fun mergeWorkouts(@Body removeHealth: BaseRequest<MergeWorkoutsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun confirmCalendarEntryComments(@Body confirmCalendarEntryCommentsRequest: BaseRequest<CalendarEntryRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * confirmQuavaBex and addQuavaBex take the same payload, but only
	 * addQuavaBex expects an id back in its reply.
	 */
	@POST("api/calendars")
	public abstract fun confirmQuavaBex(@Body addQuavaBexRequest: BaseRequest<AddQuavaBexRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Write half of the auto-import settings pair read by getAutoImportSettings.
	 */
	@POST("api/users")
	public abstract fun updateAutoImportSettings(@Body emptyModel: BaseRequest<AutoImportSettingsRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun addQuavaBex(@Body addQuavaBexRequest: BaseRequest<AddQuavaBexRequest>): Single<BaseResponse<MessageWithIdResponse>>

	/**
	 * Same path and EmptyModel payload as getBoardPosts; only the reply type differs.
	 */
	@POST("api/boards")
	public abstract fun deleteBoard(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/activities")
	public abstract fun updateActivity(@Body activityRequest: BaseRequest<ActivityRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/cycles")
	public abstract fun getTaldeTec(@Body removeBoardPostRequest: BaseRequest<GetTaldeTecListRequest>): Single<BaseResponse<ArrayList<TrainingCycle>>>

	@POST("api/users")
	public abstract fun getMessages(@Body request: BaseRequest<GetMessagesRequest>): Single<BaseResponse<MessagesResponse>>

	@POST("api/users")
	public abstract fun connectSuunto(@Body emptyModel: BaseRequest<ConnectSuuntoRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Unlike the other list calls, which declare ArrayList, this declares a read-only Kotlin List.
	 */
	@POST("api/calendars")
	public abstract fun getComments(@Body athleteIdRequest: BaseRequest<AthleteIdRequest>): Single<BaseResponse<List<Comment>>>

	/**
	 * Takes the same CalendarEntryRequest as removeCalendarEntry, removeWorkout and
	 * confirmCalendarEntryComments on the same path.
	 */
	@POST("api/calendars")
	public abstract fun removeHealthEntry(@Body removeHealth: BaseRequest<CalendarEntryRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/workout_templates")
	public abstract fun updateVellaLio(@Body removeBoardPostRequest: BaseRequest<UpdateVellaLioRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun addCalendarEntryComment(@Body addCalendarEntryCommentRequest: BaseRequest<AddCalendarEntryCommentRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Posts an UpdatePushTokenRequest to api/users.
	 */
	@POST("api/users")
	public abstract fun updatePushToken(@Body request: BaseRequest<UpdatePushTokenRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/activities")
	public abstract fun addActivity(@Body activityRequest: BaseRequest<ActivityRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/calendars")
	public abstract fun editNote(@Body editNoteRequest: BaseRequest<EditNoteRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Same payload as publishWorkout, but the reply carries an id.
	 */
	@POST("api/calendars")
	public abstract fun copyWorkout(@Body copyWorkoutRequest: BaseRequest<WorkoutRequest>): Single<BaseResponse<MessageWithIdResponse>>

	/**
	 * Even though CopyWorkoutMultipleRequest asks for several copies, the reply is decoded as one
	 * MessageWithIdResponse, not a list.
	 */
	@POST("api/calendars")
	public abstract fun copyWorkoutMultiple(@Body copyWorkoutRequest: BaseRequest<CopyWorkoutMultipleRequest>): Single<BaseResponse<MessageWithIdResponse>>

	/**
	 * The reorder calls for calendar entries, activities and templates each have their own request
	 * type and path.
	 */
	@POST("api/calendars")
	public abstract fun changeCalendarEntriesOrder(@Body changeCalendarEntriesOrderRequest: BaseRequest<ChangeCalendarEntriesOrderRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/statistics")
	public abstract fun getDashboardInfo(@Body workoutIdRequest: BaseRequest<AthleteIdRequest>): Single<BaseResponse<DashboardInfoResponse>>

	@POST("api/calendars")
	public abstract fun setHealthEntry(@Body getCompetitionsRequest: BaseRequest<AddUpdateHealthRequest>): Single<BaseResponse<MessageWithIdResponse>>

	/**
	 * Sends a ChangePasswordRequest; the parameter name is carried over from loginUser.
	 */
	@POST("api/users")
	public abstract fun changePassword(@Body findUserRequest: BaseRequest<ChangePasswordRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/users")
	public abstract fun getCoaches(@Body request: BaseRequest<EmptyModel>): Single<BaseResponse<ArrayList<Coach>>>

	/**
	 * An EmptyModel call like the other api/users reads, decoded as UpToDateResponse.
	 */
	@POST("api/users")
	public abstract fun checkUpToDate(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<UpToDateResponse>>

	@POST("api/workout_templates")
	public abstract fun changeTemplatesOrder(@Body removeBoardPostRequest: BaseRequest<ChangeTemplatesOrderRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Posts a GetObviNixRequest to api/trainers and decodes a list of TorraNex.
	 */
	@POST("api/trainers")
	public abstract fun getObviNix(@Body request: BaseRequest<GetObviNixRequest>): Single<BaseResponse<ArrayList<TorraNex>>>

	@POST("api/users")
	public abstract fun getAutoImportSettings(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<AutoImportSettingsResponse>>

	/**
	 * connectGarmin posts a ConnectGarminRequest; getGarminAuthorizeUrl, on the same path with an
	 * EmptyModel, returns a GarminAuthorizeUrlResponse.
	 */
	@POST("api/users")
	public abstract fun connectGarmin(@Body emptyModel: BaseRequest<ConnectGarminRequest>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Replies with SimpleMessageResponse, so unlike addQuavaBex no id is returned.
	 */
	@POST("api/workout_templates")
	public abstract fun addVellaLio(@Body removeBoardPostRequest: BaseRequest<AddVellaLioRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/users")
	public abstract fun connectPolar(@Body emptyModel: BaseRequest<ConnectPolarRequest>): Single<BaseResponse<SimpleMessageResponse>>

	@POST("api/users")
	public abstract fun getGarminAuthorizeUrl(@Body emptyModel: BaseRequest<EmptyModel>): Single<BaseResponse<GarminAuthorizeUrlResponse>>

	@POST("api/boards")
	public abstract fun updateBoardPost(@Body addUpdateBoardPost: BaseRequest<AddUpdateBoardPost>): Single<BaseResponse<SimpleMessageResponse>>

	/**
	 * Write half of the user settings pair; its UserSettingsRequest differs from the
	 * UserSettingsResponse that getUserSettings decodes.
	 */
	@POST("api/users")
	public abstract fun updateUserSettings(@Body emptyModel: BaseRequest<UserSettingsRequest>): Single<BaseResponse<SimpleMessageResponse>>
}
