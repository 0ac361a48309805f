/*
 * Checks the rules the virtual queue's screens depend on. It checks how a ticket's status,
 * activity and mini-ticket visibility follow from its times and stored status. It checks how a
 * queue's state follows from its status, estimates and opening time. It checks that a refused
 * entry or confirmation leaves no stored ticket, and which RemoteEvent each push event name
 * becomes.
 */
package se.ralvano.ralvano.virtualqueue

import android.content.Intent
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import org.joda.time.DateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.ralvano.ralvano.StubServerRule
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.firebase.fcm.RemoteEvent
import se.ralvano.ralvano.firebase.fcm.RemoteEventFactory
import se.ralvano.ralvano.network.ProvideGson
import se.ralvano.ralvano.virtualqueue.data.VQException
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSourceImpl
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueRemoteDataSourceImpl
import se.ralvano.ralvano.virtualqueue.model.EstimatedTime
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.QueueState
import se.ralvano.ralvano.virtualqueue.model.QueueStatus
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import se.ralvano.ralvano.virtualqueue.model.getTicketStatus
import se.ralvano.ralvano.virtualqueue.model.isActive
import se.ralvano.ralvano.virtualqueue.model.showMiniTicket

/** The rules the virtual queue's screens rest on: ticket and queue states, and reading a push. */
@RunWith(RobolectricTestRunner::class)
class VirtualQueueRulesTest {
    /**
     * As a JUnit rule, the server is set up around each test method.
     */
    @get:Rule val server = StubServerRule()
    /**
     * Every test ticket's originalTime is an hour ahead. An actualTime equal to it counts as on
     * time, and one 15 minutes later counts as late.
     */
    private val at = DateTime.now().plusHours(1)
    /**
     * Only the actual time and the stored status vary between test tickets. The queue, name, party
     * size of 2 and code "C0DE" stay fixed, so later asserts can match on "C0DE".
     */
    private fun ticket(actual: DateTime?, status: TicketStatus = TicketStatus.Confirmed) =
        Ticket(virtualQueueId = "UNDE", attractionName = "Wonderdeep", originalTime = at, actualTime = actual, partySize = 2, ticketCode = "C0DE", status = status)

    @Test
    fun ticketStateComesFromItsTimesUnlessUsedOrExpired() {
        // The tickets are, in order: on time, 15 minutes late, cancelled with no time, used with
        // no time, and expired but on time. The last one shows that Expired wins over the times.
        val tickets = listOf(ticket(at), ticket(at.plusMinutes(15)), ticket(null, TicketStatus.Cancelled),
            ticket(null, TicketStatus.Used), ticket(at, TicketStatus.Expired))
        assertEquals(listOf(TicketStatus.Confirmed, TicketStatus.Delayed, TicketStatus.Cancelled, TicketStatus.Used, TicketStatus.Expired),
            tickets.map { it.getTicketStatus() })
        // Only the two Confirmed-stored tickets count as active. The mini ticket is also expected
        // for the cancelled one, but not for used or expired.
        assertEquals(listOf(true, true, false, false, false), tickets.map { it.isActive })
        assertEquals(listOf(true, true, true, false, false), tickets.map { it.showMiniTicket() })
    }

    @Test
    fun queueStateComesFromItsStatusEstimatesAndOpeningTime() {
        // With estimates = 0, the range 1..0 is empty, so the queue gets no estimated times.
        // Otherwise it gets party sizes 1 to estimates, all at the same time.
        fun state(status: QueueStatus, estimates: Int, opens: DateTime? = null) =
            Queue("UNDE", "Wonderdeep", ArrayList((1..estimates).map { EstimatedTime(it, at) }), opens, 8, status).state
        // Five seconds ahead keeps the opening time on today's date, which is expected to give
        // OpensAt. An opening tomorrow is expected to give Closed.
        val laterToday = DateTime.now().plusSeconds(5)
        // Expected: Paused with estimates still counts as Open. Open with no estimates is Full.
        // Closed stays Closed when it has estimates or its opening is tomorrow.
        assertEquals(listOf(QueueState.Open, QueueState.Open, QueueState.Full, QueueState.OpensAt(laterToday), QueueState.Closed, QueueState.Closed),
            listOf(state(QueueStatus.Open, 2), state(QueueStatus.Paused, 1), state(QueueStatus.Open, 0),
                state(QueueStatus.Closed, 0, laterToday), state(QueueStatus.Closed, 0, DateTime.now().plusDays(1)), state(QueueStatus.Closed, 2)))
    }

    @Test
    fun aRefusedPartyOrConfirmationClearsTheStoredTicket() {
        val dao = RalvanoDatabase.getInstance(RuntimeEnvironment.getApplication()).couponDao()
        val repository = VirtualQueueRepository(VirtualQueueRemoteDataSourceImpl(), VirtualQueueLocalDataSourceImpl())
        // Seeds a stored ticket, runs the call, and returns what it threw, or null. Whether or not
        // it threw, the stored ticket must be gone afterwards.
        fun refused(call: suspend () -> Unit): Throwable? {
            runBlocking { dao.saveTicket(ticket(at, TicketStatus.Used)) }
            return runCatching { runBlocking { call() } }.exceptionOrNull().also { assertNull(runBlocking { dao.getTicket() }) }
        }
        // A party of 99 is expected to be refused with the enter-queue error type.
        assertTrue(refused { repository.enterQueue("UNDE", 99) } is VQException.EnterQueue)
        assertTrue(refused { repository.confirmTicket(ticket(at)) } is VQException.ConfirmTicket)
    }

    @Test
    fun pushEventsAreReadFromTheMessage() {
        // The ticket is serialized with the app's own Gson and is 15 minutes late, so the decoded
        // ticket should read Delayed.
        val json = ProvideGson.instance.toJson(ticket(at.plusMinutes(15)))
        // The three cancellation events all map to QueueClosed, and both reminder events map to
        // TicketReminder. The unrecognized "NEWS" maps to Unknown.
        val events = listOf("PARTY_ADDED", "QUEUE_DELAYED", "TICKET_CANCELLED_QUEUE_MANUALLY_CLOSED", "TICKET_CANCELLED_QUEUE_PAUSED",
            "TICKET_CANCELLED_QUEUE_CLOSED", "TICKET_REMINDER_PREPARE_TO_GO", "TICKET_REMINDER_TIME_TO_GO", "TICKET_USED", "NEWS").map {
            // The notification title and body go in under the gcm.notification keys, then pass
            // through toIntent, so the factory reads them from an Intent.
            RemoteEventFactory.fromIntent(RemoteMessage(bundleOf("event" to it, "ticket" to json,
                "gcm.notification.title" to "Late", "gcm.notification.body" to "New time")).toIntent())
        }
        assertEquals(listOf("PartyAdded", "QueueDelayed", "QueueClosed", "QueueClosed", "QueueClosed", "TicketReminder", "TicketReminder", "TicketUsed", "Unknown"),
            events.map { it::class.java.simpleName })
        val delayed = events[1] as RemoteEvent.QueueDelayed
        assertEquals(listOf("Late", "New time", "C0DE", TicketStatus.Delayed), listOf(delayed.title, delayed.message, delayed.ticket.ticketCode, delayed.ticket.getTicketStatus()))
        // An Intent with no extras at all also gives Unknown rather than failing.
        assertEquals(RemoteEvent.Unknown, RemoteEventFactory.fromIntent(Intent()))
    }
}
