/*
 * Defines a closed set of virtual-queue failures that callers can match exhaustively with when.
 * Each subtype fixes its message text, and the data-class subtypes also carry the queue, ticket or
 * request values involved.
 */
package se.ralvano.ralvano.virtualqueue.data

import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket

sealed class VQException(override val message: String) : Throwable(message) {
    /**
     * The message never includes the queueId, so callers must read it from the property.
     */
    data class GetEstimatedTimes(val queueId: String) :
        VQException("Error getting estimated times.")

    data class QueueIsFull(val queue: Queue) :
        VQException("Error getting estimated times, queue is full.")

    data class QueuePausedOrClosed(val queue: Queue) :
        VQException("Error getting estimated times, queue paused or closed.")

    data class EnterQueue(val queueId: String, val partySize: Int) :
        VQException("Error adding party to queue.")

    data class ConfirmTicket(val ticket: Ticket) :
        VQException("Error confirming ticket")

    /**
     * A singleton with no context, so every throw shares one instance.
     */
    object TicketNotFound :
        VQException("Error ticket not exist.")

    object UserOutsidePark :
        VQException("User outside park.")
}
