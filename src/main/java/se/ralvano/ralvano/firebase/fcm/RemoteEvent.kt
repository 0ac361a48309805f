/*
 * Closed set of remote notification events. Each one except Unknown carries the ticket it
 * concerns, and delay, closure and reminder events also carry a displayable title and message.
 */
package se.ralvano.ralvano.firebase.fcm

import se.ralvano.ralvano.virtualqueue.model.Ticket

sealed class RemoteEvent {
    /**
     * Singleton result for payloads with no event or an unrecognised one.
     */
    object Unknown : RemoteEvent()

    data class TicketUsed(val ticket: Ticket) : RemoteEvent()

    data class PartyAdded(val ticket: Ticket) : RemoteEvent()

    data class QueueDelayed(val title: String,
                            val message: String,
                            val ticket: Ticket) : RemoteEvent()

    data class QueueClosed(val title: String,
                           val message: String,
                           val ticket: Ticket) : RemoteEvent()

    data class TicketReminder(val title: String,
                              val message: String,
                              val ticket: Ticket) : RemoteEvent()
}
