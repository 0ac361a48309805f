/*
 * Declares the HTTP endpoints of the main backend as a Retrofit interface. ApiModule creates it
 * against UrlProvider.baseUrlRalvanoApi, so each path here resolves relative to that base. Methods
 * come in three styles: Call for callers that enqueue or execute the request themselves,
 * LiveData<ApiResponse> through the adapter factory installed in ApiModule, and suspend functions
 * that return the decoded body directly.
 */
package se.ralvano.ralvano.network

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.CardRegistrationResponse
import se.ralvano.ralvano.card.model.RegisterCardData
import se.ralvano.ralvano.card.model.RegisterCardWithGuardianData
import se.ralvano.ralvano.card.model.SeasonCardLookUpResponse
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.FiltersResponse
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.MapOverlay
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.main.settings.Settings
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.CalendarEvent

interface RalvanoApi {

    @GET("eatery")
    fun eateriesSingle(): Call<ArrayList<Eatery>>

    /**
     * The same attractions endpoint is exposed three ways so each caller style can use it. All
     * three decode the same JSON list of Attraction.
     */
    @GET("attractions")
    fun attractions(): LiveData<ApiResponse<Array<Attraction>>>

    @GET("attractions")
    fun attractionsSingle(): Call<ArrayList<Attraction>>

    @GET("attractions")
    suspend fun fetchAttractions(): List<Attraction>

    @GET("services")
    fun servicesSingle(): Call<ArrayList<Service>>

    @GET("calendar")
    fun calendar(): Call<Array<CalendarEvent>>

    /**
     * Overload of calendar() with two path values substituted into the URL, so calendar(d, 3)
     * requests calendar/<d>/3.
     */
    @GET("calendar/{date}/{dayCount}")
    fun calendar(@Path("date") date: String, @Path("dayCount") dayCount: Int): Call<Array<CalendarEvent>>

    /**
     * Every map entry becomes one query parameter. The response mixes map item kinds, which
     * MapItemNeedsCollectionDeserializer tells apart by their type field.
     */
    @GET("search")
    suspend fun findMapItems(@QueryMap params: Map<String, String>): List<MapItemNeeds>

    @GET("search/filters")
    suspend fun getFilters(): FiltersResponse

    @GET("map/overlay")
    fun getMapOverlay(): Call<MapOverlay>

    @GET("cardinfo/")
    fun cardInformation(@Query("cardNumber") cardNumber: String): Call<CardInfoResponse>

    /**
     * Both registration calls send their body as JSON through the Gson converter and share one
     * response type.
     */
    @PUT("seasoncard/register")
    fun cardRegistration(@Body body: RegisterCardData): Call<CardRegistrationResponse>

    @PUT("seasoncard/register-guardian")
    fun cardRegistrationGuardian(@Body body: RegisterCardWithGuardianData): Call<CardRegistrationResponse>

    /**
     * Both identifiers travel as query parameters in the URL rather than in a request body.
     */
    @GET("seasoncard/lookup")
    fun cardLookup(@Query("cardNumber") cardNumber: String,
                   @Query("personNumber") personNumber: String): Call<SeasonCardLookUpResponse>

    @GET("settings")
    fun settings(): Call<Settings>
}
