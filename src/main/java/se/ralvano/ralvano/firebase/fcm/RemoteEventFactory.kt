/*
 * Turns an incoming message intent into a typed RemoteEvent by reading its extras. The event key
 * picks the subtype, the notification title and body become its text, and the ticket extra is
 * parsed from JSON with the shared Gson instance. Several server event names collapse into one
 * subtype.
 */
package se.ralvano.ralvano.firebase.fcm

import android.content.Intent
import android.os.Bundle

import se.ralvano.ralvano.network.ProvideGson
import se.ralvano.ralvano.virtualqueue.model.Ticket

object RemoteEventFactory {

    object Key {
        const val EVENT = "event"
        /**
         * Notification title and body keys as they appear in the intent extras.
         */
        const val TITLE: String = "gcm.notification.title"
        const val BODY: String = "gcm.notification.body"
        const val TICKET = "ticket"
    }


    object Event {
        const val TICKET_USED = "TICKET_USED"
        const val TICKET_REMINDER_TIME_TO_GO = "TICKET_REMINDER_TIME_TO_GO"
        const val TICKET_REMINDER_PREPARE_TO_GO = "TICKET_REMINDER_PREPARE_TO_GO"
        const val TICKET_CANCELLED_QUEUE_MANUALLY_CLOSED = "TICKET_CANCELLED_QUEUE_MANUALLY_CLOSED"
        const val TICKET_CANCELLED_QUEUE_PAUSED = "TICKET_CANCELLED_QUEUE_PAUSED"
        const val TICKET_CANCELLED_QUEUE_CLOSED = "TICKET_CANCELLED_QUEUE_CLOSED"
        const val QUEUE_DELAYED = "QUEUE_DELAYED"
        const val PARTY_ADDED = "PARTY_ADDED"
    }

    fun fromIntent(intent: Intent): RemoteEvent {
        // Without extras there is nothing to classify, so the result is Unknown.
        val bundle = intent.extras ?: return RemoteEvent.Unknown
        // A missing event key reads as an empty string and falls through to Unknown; a missing
        // title or body likewise becomes empty text.
        return when (bundle.getString(Key.EVENT, "")) {
            Event.TICKET_USED ->
                RemoteEvent.TicketUsed(getTicket(bundle))

            Event.PARTY_ADDED ->
                RemoteEvent.PartyAdded(getTicket(bundle))

            Event.QUEUE_DELAYED ->
                RemoteEvent.QueueDelayed(bundle.getString(Key.TITLE, ""),
                                         bundle.getString(Key.BODY, ""),
                                         getTicket(bundle))

            // All three cancellation reasons map to QueueClosed; for example, event
            // TICKET_CANCELLED_QUEUE_PAUSED with title Paused yields QueueClosed with title
            // Paused, the body text and the parsed ticket.
            Event.TICKET_CANCELLED_QUEUE_MANUALLY_CLOSED,
            Event.TICKET_CANCELLED_QUEUE_PAUSED,
            Event.TICKET_CANCELLED_QUEUE_CLOSED ->
                RemoteEvent.QueueClosed(bundle.getString(Key.TITLE, ""),
                                        bundle.getString(Key.BODY, ""),
                                        getTicket(bundle))

            // Both reminder stages become one TicketReminder, and which stage it was is not kept.
            Event.TICKET_REMINDER_PREPARE_TO_GO,
            Event.TICKET_REMINDER_TIME_TO_GO ->
                RemoteEvent.TicketReminder(bundle.getString(Key.TITLE, ""),
                                           bundle.getString(Key.BODY, ""),
                                           getTicket(bundle))

            else -> RemoteEvent.Unknown
        }
    }

    private fun getTicket(bundle: Bundle): Ticket =
        fromJson<Ticket>(bundle.getString(Key.TICKET))

    /**
     * The reified type lets callers name the target class through the type argument alone.
     */
    private inline fun <reified T> fromJson(json: String?): T {
        val gson = ProvideGson.instance
        return gson.fromJson(json, T::class.java)
    }
}
