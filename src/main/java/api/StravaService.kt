/*
 * Retrofit declarations for two Strava reads. Each returns a one-shot Single, and the caller
 * supplies the whole Authorization header value.
 */
package api

import io.reactivex.Single
import java.util.ArrayList
import pl.ixtevel.galretra.models.externalapps.StravaAthleteActivity
import pl.ixtevel.galretra.models.externalapps.StravaDetailedActivity
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Strava's REST API, called with the athlete's bearer token.
 */
interface StravaService {
    /**
     * The after and before strings are sent unchanged as query parameters bounding the athlete's
     * activity list.
     */
    @GET("athlete/activities")
    fun getActivities(@Header("Authorization") authorization: String, @Query("after") after: String,
                      @Query("before") before: String): Single<ArrayList<StravaAthleteActivity>>

    /**
     * The id fills the {id} path segment to fetch one activity's detailed record.
     */
    @GET("activities/{id}")
    fun getActivity(@Header("Authorization") authorization: String, @Path("id") id: Long): Single<StravaDetailedActivity>
}
