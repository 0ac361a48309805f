package se.ralvano.ralvano.virtualqueue

import androidx.lifecycle.LiveData
import se.ralvano.ralvano.firebase.fcm.FcmTokenManager
import se.ralvano.ralvano.virtualqueue.data.VQException
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSource
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueRemoteDataSource
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus

class VirtualQueueRepository(
    private val remoteDataSource: VirtualQueueRemoteDataSource,
    private val localDataSource: VirtualQueueLocalDataSource,
) {

    fun observeTicket(): LiveData<Ticket?> = localDataSource.observeTicket()

    suspend fun saveTicket(ticket: Ticket) {
        localDataSource.saveTicket(ticket)
    }

    /**
     * Catches every Exception, so callers never see a fetch failure. Any other error keeps the
     * local ticket as it was.
     */
    suspend fun fetchTicket() {
        try {
            // Fetch the ticket from the server.
            val fcmToken = FcmTokenManager.getToken()
            val ticket = remoteDataSource.getTicketByToken(fcmToken)

            // Save the ticket locally.
            localDataSource.saveTicket(ticket)
        } catch (e: VQException.TicketNotFound) {
            // Ticket not found from the server.
            // Set expired the local ticket (if exists).
            val ticket = localDataSource.getTicket()
            // Only a ticket already stored locally is marked Expired. With none stored, a
            // TicketNotFound from the server leaves local state unchanged.
            ticket?.let {
                localDataSource.saveTicket(it.copy(status = TicketStatus.Expired))
            }
        } catch (e: Exception) {
            // Unknown exception when fetching the ticket from the server.
            // Keep the ticket local.
        }
    }

    suspend fun deleteTicket(ticket: Ticket) {
        localDataSource.deleteTicket(ticket)
    }

    suspend fun getQueue(queueId: String): Queue {
        return remoteDataSource.getQueue(queueId)
    }

    suspend fun enterQueue(queueId: String, partySize: Int) {
        try {
            // Reserve the selected number of persons in the queue.
            remoteDataSource.enterQueue(queueId, partySize)
        } catch (e: Throwable) {
            // Throwable: the queue's own errors (VQException) are not Exceptions.
            // To ensure the ticket is not stored locally we clear the DB.
            localDataSource.deleteAll()
            // The exception is rethrown after clearing, so callers still see the failure.
            // deleteAll removes every stored ticket, not only one for this queue.
            throw e
        }
    }

    suspend fun confirmTicket(ticket: Ticket) {
        try {
            // Confirm the selected number of persons in the queue.
            val confirmedTicket = remoteDataSource.confirmTicket(ticket)

            // If the ticket is confirmed successfully, store it locally.
            localDataSource.saveTicket(confirmedTicket)

        } catch (e: Throwable) {
            // To ensure the ticket is not stored locally.
            localDataSource.deleteAll()
            // As in enterQueue, the local store is emptied and the original exception is rethrown.
            throw e
        }
    }

    suspend fun leaveQueue(ticket: Ticket) {
        // A TicketNotFound from the server still lets the local cleanup run. Any other exception
        // propagates and skips deleteAll.
        try {
            remoteDataSource.leaveQueue(ticket.ticketCode)
        } catch (e: VQException.TicketNotFound) {
            // Ignore
        }
        try {
            // Remove all tickets locally regardless of current user.
            localDataSource.deleteAll()
        } catch (e: VQException.TicketNotFound) {
            localDataSource.deleteAll()
        }
    }
}
