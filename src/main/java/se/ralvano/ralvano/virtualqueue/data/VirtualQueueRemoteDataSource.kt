/*
 * Declares the suspending network operations for virtual queues: fetching a queue, entering or
 * leaving it, confirming a ticket and fetching a ticket by token.
 */
package se.ralvano.ralvano.virtualqueue.data

import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket

interface VirtualQueueRemoteDataSource {
    suspend fun getQueue(queueId: String): Queue
    suspend fun leaveQueue(ticketCode: String)
    suspend fun enterQueue(queueId: String, partySize: Int)
    suspend fun confirmTicket(ticket: Ticket): Ticket
    suspend fun getTicketByToken(token: String): Ticket
}
