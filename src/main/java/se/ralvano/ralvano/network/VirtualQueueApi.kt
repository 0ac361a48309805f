/*
 * Retrofit interface for the virtual queue service: list and fetch queues, join and leave a queue,
 * and look up or confirm tickets.
 */
package se.ralvano.ralvano.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket

interface VirtualQueueApi {
    /**
     * Only this method returns a Call; the others are suspend functions.
     */
    @GET("Queue")
    fun getAllQueues(): Call<List<Queue>>

    @GET("Queue/{id}")
    suspend fun getQueue(@Path("id") id: String): Queue

    /**
     * A leading slash makes the path resolve from the host root, not below the base URL's path.
     */
    @POST("/Party")
    suspend fun enterQueue(@Body enterQueueRequest: EnterQueueRequest)

    @GET("/Ticket")
    suspend fun getTicketByMessageIdentifier(@Query("messageIdentifier") messageIdentifier: String): Ticket

    @PUT("/Ticket")
    suspend fun confirmTicket(@Query("ticketCode") code: String): Ticket

    @DELETE("/Party")
    suspend fun leaveQueue(@Query("ticketCode") code: String)
}
