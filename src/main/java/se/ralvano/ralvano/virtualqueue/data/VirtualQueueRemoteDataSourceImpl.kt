/*
 * Wraps the remote virtual-queue API for fetching a queue, joining it, confirming, looking up and
 * leaving tickets. Each method makes one call through api().virtualQueueApi and translates
 * failures. NoConnectionException is passed through unchanged, so callers can tell offline from
 * server errors. Other errors become VQException variants or generic exceptions. No state is kept
 * between calls.
 */
package se.ralvano.ralvano.virtualqueue.data

import retrofit2.HttpException
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.firebase.fcm.FcmTokenManager
import se.ralvano.ralvano.network.EnterQueueRequest
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.QueueStatus
import se.ralvano.ralvano.virtualqueue.model.Ticket

class VirtualQueueRemoteDataSourceImpl() : VirtualQueueRemoteDataSource {

    override suspend fun getQueue(queueId: String): Queue {
        try {
            val queue = api().virtualQueueApi.getQueue(queueId)
            return when {
                queue.status == QueueStatus.Closed -> throw VQException.QueuePausedOrClosed(queue)
                queue.estimatedTimes.isEmpty() -> throw VQException.QueueIsFull(queue)
                else -> queue
            }
        } catch (e: NoConnectionException) {
            // NoConnectionException is caught ahead of the general Exception handler so it reaches
            // callers unchanged; without this clause it would be wrapped like any other failure.
            throw e
        } catch (e: Exception) {
            throw VQException.GetEstimatedTimes(queueId)
        }
    }

    override suspend fun enterQueue(queueId: String, partySize: Int) {
        // The request is built outside the try block, so a failure while reading the FCM token
        // propagates as is instead of becoming VQException.EnterQueue.
        val enterQueueRequest = EnterQueueRequest(queueKey = queueId, partySize = partySize, userIdentifier = Analytics.userId.orEmpty(), messageType = "Push", messageIdentifier = FcmTokenManager.getToken())
        try {
            api().virtualQueueApi.enterQueue(enterQueueRequest)
        } catch (e: NoConnectionException) {
            throw e
        } catch (e: Exception) {
            throw VQException.EnterQueue(queueId, partySize)
        }
    }

    override suspend fun confirmTicket(ticket: Ticket): Ticket {
        try {
            return api().virtualQueueApi.confirmTicket(ticket.ticketCode)
        } catch (e: NoConnectionException) {
            throw e
        } catch (e: Exception) {
            throw VQException.ConfirmTicket(ticket)
        }
    }

    override suspend fun getTicketByToken(token: String): Ticket {
        try {
            return api().virtualQueueApi.getTicketByMessageIdentifier(token)
        } catch (e: NoConnectionException) {
            throw e
        } catch (e: HttpException) {
            // HttpException has to be caught before Exception. A 404 means the server has no
            // ticket for this message identifier and becomes VQException.TicketNotFound, while
            // every other status gets the same generic error as non-HTTP failures.
            if (e.code() == 404) {
                throw VQException.TicketNotFound
            } else {
                throw Exception("Error getting ticket.")
            }
        } catch (e: Exception) {
            throw Exception("Error getting ticket.")
        }
    }

    override suspend fun leaveQueue(ticketCode: String) {
        try {
            api().virtualQueueApi.leaveQueue(ticketCode)
        } catch (e: NoConnectionException) {
            throw e
        } catch (e: HttpException) {
            // Same 404 mapping as getTicketByToken, applied here to a ticket code.
            if (e.code() == 404) {
                throw VQException.TicketNotFound
            } else {
                throw Exception("Error leaving queue.")
            }
        } catch (e: Exception) {
            throw Exception("Error leaving queue.")
        }
    }

}
