package api

import ie.a_2
import ie.o_2
import ie.q_2

import java.util.ArrayList

import k8.v_2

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

import x3.l_2

/**
 * Every call is a POST whose body is one BaseRequest wrapper around a typed payload, and every
 * reply is a BaseResponse around the payload type. Many methods share the same path, so the path
 * alone never selects the operation; the server must tell them apart from the wrapped payload.
 * Renaming a path here moves every method that uses it.
 */
public interface GalreTraApi {
	/**
	 * addOrEditEvent and updateEvent send the same payload type to the same path, so the server
	 * cannot tell these two calls apart by anything in their signatures. Changing one's payload
	 * type changes what the other is indistinguishable from.
	 */
	@o_2("api/events")
	public abstract fun addOrEditEvent(@a_2 addEditCalendarEventRequest: BaseRequest<AddEditCalendarEventRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * removeEvent differs from the other two event calls only by carrying an IdRequest payload
	 * instead of an event body.
	 */
	@o_2("api/events")
	public abstract fun removeEvent(@a_2 addEditCalendarEventRequest: BaseRequest<IdRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/events")
	public abstract fun updateEvent(@a_2 addEditCalendarEventRequest: BaseRequest<AddEditCalendarEventRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addCalendarLikes(@a_2 getCalendarRequest: BaseRequest<AddLikesRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun setNewsletterAgreement(@a_2 newsletterAgreementRequest: BaseRequest<NewsletterAgreementRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun cancelConnection(@a_2 connectionIdRequest: BaseRequest<ConnectionIdRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun toggleFavouriteAthlete(@a_2 request: BaseRequest<ToggleFavouriteAthleteRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun toggleAthleteSuspended(@a_2 connectionIdRequest: BaseRequest<ToggleAthleteSuspendedRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun updateMetrics(@a_2 emptyModel: BaseRequest<UpdateMetricsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun deactivateUser(@a_2 emptyModel: BaseRequest<UserIdRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/statistics")
	public abstract fun getWorkoutDetails(@a_2 workoutIdRequest: BaseRequest<WorkoutIdRequest>): l_2<BaseResponse<TempDetailedActivity>>

	/**
	 * getCalendarNote, getCalendarWorkout and getHealthEntry all send a GetCalendarEntryRequest to
	 * the same path and differ only in how the reply is parsed, as Note, Workout or Health.
	 */
	@o_2("api/calendars")
	public abstract fun getCalendarNote(@a_2 getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): l_2<BaseResponse<Note>>

	@o_2("api/workout_templates")
	public abstract fun removeVellaLio(@a_2 removeBoardPostRequest: BaseRequest<RemoveVellaLioRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * This sends an empty payload and reads only a message back.
	 */
	@o_2("api/users")
	public abstract fun touchUserAccount(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * addOrUpdateBoardPost and updateBoardPost share path and payload type.
	 */
	@o_2("api/boards")
	public abstract fun addOrUpdateBoardPost(@a_2 addUpdateBoardPost: BaseRequest<AddUpdateBoardPost>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun sendChangeDateRequest(@a_2 sendChangeDateRequestRequest: BaseRequest<SendChangeDateRequestRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * getBoardPosts and deleteBoard both post an EmptyModel to api/boards, so the two carry the
	 * same body.
	 */
	@o_2("api/boards")
	public abstract fun getBoardPosts(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<ArrayList<BoardPost>>>

	@o_2("api/boards")
	public abstract fun addBoardPostLikes(@a_2 addBoardPostLikesRequest: BaseRequest<AddBoardPostLikesRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun resetPassword(@a_2 resetPasswordRequest: BaseRequest<ResetPasswordRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/boards")
	public abstract fun removeBoardPost(@a_2 removeBoardPostRequest: BaseRequest<RemoveBoardPostRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addHealth(@a_2 getCompetitionsRequest: BaseRequest<AddUpdateHealthRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	@o_2("api/activities")
	public abstract fun removeActivity(@a_2 removeActivityRequest: BaseRequest<RemoveActivityRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/activities")
	public abstract fun getActivityList(@a_2 getActivityList: BaseRequest<GetActivityList>): l_2<BaseResponse<ArrayList<WorkoutActivity>>>

	@o_2("api/calendars")
	public abstract fun updateValbeNiaType(@a_2 removeHealth: BaseRequest<UpdateValbeNiaCalculationTypeRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun getAthletes(@a_2 getUserRequest: BaseRequest<GetAthletesRequest>): l_2<BaseResponse<ArrayList<Athlete>>>

	@o_2("api/calendars")
	public abstract fun requestQuavaBex(@a_2 removeWorkout: BaseRequest<RequestQuavaBexRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun addAthlete(@a_2 addAthleteRequest: BaseRequest<AddAthleteRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun removeCalendarEntry(@a_2 removeWorkout: BaseRequest<CalendarEntryRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * removeWorkout, removeCalendarEntry, removeHealthEntry and confirmCalendarEntryComments all
	 * post a CalendarEntryRequest to api/calendars. Whatever separates them must travel inside the
	 * wrapper, so none of them can be retyped without checking the other three.
	 */
	@o_2("api/calendars")
	public abstract fun removeWorkout(@a_2 removeWorkout: BaseRequest<CalendarEntryRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addChatComment(@a_2 addCalendarEntryCommentRequest: BaseRequest<AddChatComment>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun getCompetitionWorkouts(@a_2 getCompetitionsRequest: BaseRequest<GetCompetitionsRequest>): l_2<BaseResponse<ArrayList<Workout>>>

	@o_2("api/users")
	public abstract fun logoutUser(@a_2 logoutRequest: BaseRequest<EmptyModel>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * loginUser and registerUser are the only calls that return a Session.
	 */
	@o_2("api/users")
	public abstract fun loginUser(@a_2 findUserRequest: BaseRequest<LoginRequest>): l_2<BaseResponse<Session>>

	/**
	 * updateWorkout and addWorkout share both path and payload type; only the wrapper contents can
	 * mark which one is meant.
	 */
	@o_2("api/calendars")
	public abstract fun updateWorkout(@a_2 addUpdateWorkout: BaseRequest<AddUpdateWorkout>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addWorkout(@a_2 addWorkout: BaseRequest<AddUpdateWorkout>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * getAthleteMetrics sends an AthleteIdRequest, unlike updateMetrics, which sends
	 * UpdateMetricsRequest to the same path.
	 */
	@o_2("api/users")
	public abstract fun getAthleteMetrics(@a_2 emptyModel: BaseRequest<AthleteIdRequest>): l_2<BaseResponse<MetricsResponse>>

	@o_2("api/users")
	public abstract fun updateUser(@a_2 updateUserRequest: BaseRequest<UpdateUserRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	// Multipart upload: the JSON request goes in the "json" part next to the photo part
	@ie.l_2
	@o_2("api/users")
	public abstract fun uploadUserPhoto(@q_2("json") emptyModel: BaseRequest<EmptyModel>, @q_2 photo: v_2.b_2): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun connectStrava(@a_2 emptyModel: BaseRequest<ConnectStravaRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addNote(@a_2 addNoteRequest: BaseRequest<AddNoteRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * getGarmeVan sends an empty payload; the remaining template calls send typed ones to
	 * the same path.
	 */
	@o_2("api/workout_templates")
	public abstract fun getGarmeVan(@a_2 removeBoardPostRequest: BaseRequest<EmptyModel>): l_2<BaseResponse<ArrayList<VellaLio>>>

	@o_2("api/users")
	public abstract fun getUserSettings(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<UserSettingsResponse>>

	@o_2("api/statistics")
	public abstract fun getTempActivityFiles(@a_2 workoutIdRequest: BaseRequest<TempActivityFilesRequest>): l_2<BaseResponse<ArrayList<TempAthleteActivity>>>

	@o_2("api/users")
	public abstract fun getStravaToken(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<StravaTokenResponse>>

	@o_2("api/calendars")
	public abstract fun confirmComments(@a_2 confirmCalendarEntryCommentsRequest: BaseRequest<ConfirmCommentsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun getDashboardSettings(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<UserDashboardSettingsResponse>>

	@o_2("api/statistics")
	public abstract fun getActivityByHash(@a_2 workoutIdRequest: BaseRequest<ActivityByHashRequest>): l_2<BaseResponse<TempDetailedActivity>>

	@o_2("api/users")
	public abstract fun getUser(@a_2 getUserRequest: BaseRequest<GetUserRequest>): l_2<BaseResponse<UserData>>

	/**
	 * The Garmin file goes up inside the JSON wrapper, not as a multipart part like the user
	 * photo.
	 */
	@o_2("api/statistics")
	public abstract fun uploadGarminFile(@a_2 workoutIdRequest: BaseRequest<ConnectGarminFileRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun getCalendarWorkout(@a_2 getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): l_2<BaseResponse<Workout>>

	/**
	 * The day variant and getTaldeTec hit the same path and return the same list type; only
	 * the request type differs.
	 */
	@o_2("api/cycles")
	public abstract fun getTaldeTecForDay(@a_2 removeBoardPostRequest: BaseRequest<GetTaldeTecListForDayRequest>): l_2<BaseResponse<ArrayList<TrainingCycle>>>

	@o_2("api/calendars")
	public abstract fun publishWorkout(@a_2 publishWorkoutRequest: BaseRequest<WorkoutRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun getCalendar(@a_2 getCalendarRequest: BaseRequest<GetCalendarRequest>): l_2<BaseResponse<GetCalendarResponse>>

	@o_2("api/calendars")
	public abstract fun respondDateChange(@a_2 responseDateChangeRequest: BaseRequest<ResponseDateChangeRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun removeUser(@a_2 removeUserRequest: BaseRequest<RemoveUserRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun getHealthEntry(@a_2 getCalendarEntryRequest: BaseRequest<GetCalendarEntryRequest>): l_2<BaseResponse<Health>>

	@o_2("api/statistics")
	public abstract fun updateStravaStreams(@a_2 removeBoardPostRequest: BaseRequest<UpdateStravaStreamsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/activities")
	public abstract fun changeActivityOrder(@a_2 changeActivityOrderRequest: BaseRequest<ChangeActivityOrderRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun removeNote(@a_2 removeNoteRequest: BaseRequest<RemoveNoteRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun registerUser(@a_2 registerRequest: BaseRequest<RegisterRequest>): l_2<BaseResponse<Session>>

	@o_2("api/calendars")
	public abstract fun addNonQuavaBex(@a_2 addNonQuavaBexRequest: BaseRequest<AddNonQuavaBexRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	@o_2("api/users")
	public abstract fun updateDashboardSettings(@a_2 emptyModel: BaseRequest<UserDashboardSettingsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/statistics")
	public abstract fun getCustomStats(@a_2 workoutIdRequest: BaseRequest<GetCustomStatsRequest>): l_2<BaseResponse<CustomStatsResponse>>

	@o_2("api/calendars")
	public abstract fun mergeWorkouts(@a_2 removeHealth: BaseRequest<MergeWorkoutsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * confirmComments sends a ConfirmCommentsRequest to the same path, so the two confirm calls
	 * differ only by payload type.
	 */
	@o_2("api/calendars")
	public abstract fun confirmCalendarEntryComments(@a_2 confirmCalendarEntryCommentsRequest: BaseRequest<CalendarEntryRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * confirmQuavaBex and addQuavaBex take the same payload, but only
	 * addQuavaBex expects an id back in its reply.
	 */
	@o_2("api/calendars")
	public abstract fun confirmQuavaBex(@a_2 addQuavaBexRequest: BaseRequest<AddQuavaBexRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun updateAutoImportSettings(@a_2 emptyModel: BaseRequest<AutoImportSettingsRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addQuavaBex(@a_2 addQuavaBexRequest: BaseRequest<AddQuavaBexRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	@o_2("api/boards")
	public abstract fun deleteBoard(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/activities")
	public abstract fun updateActivity(@a_2 activityRequest: BaseRequest<ActivityRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/cycles")
	public abstract fun getTaldeTec(@a_2 removeBoardPostRequest: BaseRequest<GetTaldeTecListRequest>): l_2<BaseResponse<ArrayList<TrainingCycle>>>

	@o_2("api/users")
	public abstract fun getMessages(@a_2 request: BaseRequest<GetMessagesRequest>): l_2<BaseResponse<MessagesResponse>>

	@o_2("api/users")
	public abstract fun connectSuunto(@a_2 emptyModel: BaseRequest<ConnectSuuntoRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * This one returns a read-only List, while the other collection calls return ArrayList.
	 */
	@o_2("api/calendars")
	public abstract fun getComments(@a_2 athleteIdRequest: BaseRequest<AthleteIdRequest>): l_2<BaseResponse<List<Comment>>>

	@o_2("api/calendars")
	public abstract fun removeHealthEntry(@a_2 removeHealth: BaseRequest<CalendarEntryRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/workout_templates")
	public abstract fun updateVellaLio(@a_2 removeBoardPostRequest: BaseRequest<UpdateVellaLioRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun addCalendarEntryComment(@a_2 addCalendarEntryCommentRequest: BaseRequest<AddCalendarEntryCommentRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun updatePushToken(@a_2 request: BaseRequest<UpdatePushTokenRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/activities")
	public abstract fun addActivity(@a_2 activityRequest: BaseRequest<ActivityRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/calendars")
	public abstract fun editNote(@a_2 editNoteRequest: BaseRequest<EditNoteRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * copyWorkout and publishWorkout both send a WorkoutRequest to api/calendars; only copyWorkout
	 * reads an id from the reply.
	 */
	@o_2("api/calendars")
	public abstract fun copyWorkout(@a_2 copyWorkoutRequest: BaseRequest<WorkoutRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	/**
	 * The multiple-copy variant still returns a single MessageWithIdResponse, not one per copy.
	 */
	@o_2("api/calendars")
	public abstract fun copyWorkoutMultiple(@a_2 copyWorkoutRequest: BaseRequest<CopyWorkoutMultipleRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	@o_2("api/calendars")
	public abstract fun changeCalendarEntriesOrder(@a_2 changeCalendarEntriesOrderRequest: BaseRequest<ChangeCalendarEntriesOrderRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	/**
	 * Unlike the other statistics calls, this one is keyed by an AthleteIdRequest.
	 */
	@o_2("api/statistics")
	public abstract fun getDashboardInfo(@a_2 workoutIdRequest: BaseRequest<AthleteIdRequest>): l_2<BaseResponse<DashboardInfoResponse>>

	/**
	 * setHealthEntry and addHealth take the same payload and reply type on the same path.
	 */
	@o_2("api/calendars")
	public abstract fun setHealthEntry(@a_2 getCompetitionsRequest: BaseRequest<AddUpdateHealthRequest>): l_2<BaseResponse<MessageWithIdResponse>>

	@o_2("api/users")
	public abstract fun changePassword(@a_2 findUserRequest: BaseRequest<ChangePasswordRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun getCoaches(@a_2 request: BaseRequest<EmptyModel>): l_2<BaseResponse<ArrayList<Coach>>>

	/**
	 * checkUpToDate, getCoaches, getUserSettings, getDashboardSettings, getStravaToken,
	 * getGarminAuthorizeUrl, getAutoImportSettings, touchUserAccount and logoutUser all post an
	 * EmptyModel to api/users. Their requests look alike on the wire, so the wrapper must carry
	 * what sets them apart.
	 */
	@o_2("api/users")
	public abstract fun checkUpToDate(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<UpToDateResponse>>

	@o_2("api/workout_templates")
	public abstract fun changeTemplatesOrder(@a_2 removeBoardPostRequest: BaseRequest<ChangeTemplatesOrderRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/trainers")
	public abstract fun getObviNix(@a_2 request: BaseRequest<GetObviNixRequest>): l_2<BaseResponse<ArrayList<TorraNex>>>

	@o_2("api/users")
	public abstract fun getAutoImportSettings(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<AutoImportSettingsResponse>>

	@o_2("api/users")
	public abstract fun connectGarmin(@a_2 emptyModel: BaseRequest<ConnectGarminRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/workout_templates")
	public abstract fun addVellaLio(@a_2 removeBoardPostRequest: BaseRequest<AddVellaLioRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun connectPolar(@a_2 emptyModel: BaseRequest<ConnectPolarRequest>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun getGarminAuthorizeUrl(@a_2 emptyModel: BaseRequest<EmptyModel>): l_2<BaseResponse<GarminAuthorizeUrlResponse>>

	@o_2("api/boards")
	public abstract fun updateBoardPost(@a_2 addUpdateBoardPost: BaseRequest<AddUpdateBoardPost>): l_2<BaseResponse<SimpleMessageResponse>>

	@o_2("api/users")
	public abstract fun updateUserSettings(@a_2 emptyModel: BaseRequest<UserSettingsRequest>): l_2<BaseResponse<SimpleMessageResponse>>
}
