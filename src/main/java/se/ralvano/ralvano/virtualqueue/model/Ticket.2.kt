package se.ralvano.ralvano.virtualqueue.model

/**
 * Stored Used and Expired take priority, even with no actual time. Every other stored status is
 * replaced by one derived from the ticket's times.
 */
fun Ticket.getTicketStatus(): TicketStatus {
    return when {
        status == TicketStatus.Used -> TicketStatus.Used
        status == TicketStatus.Expired -> TicketStatus.Expired
        // A ticket without an actual time counts as cancelled
        actualTime == null -> TicketStatus.Cancelled
        // Any difference from the original time, earlier or later, counts as delayed.
        actualTime != originalTime -> TicketStatus.Delayed
        else -> TicketStatus.Confirmed
    }
}

val Ticket.isActive: Boolean
    get() {
        return when (getTicketStatus()) {
            TicketStatus.Created -> false
            TicketStatus.Expired -> false
            TicketStatus.Cancelled -> false
            TicketStatus.Used -> false
            else -> true
        }
    }

/**
 * Unlike isActive, cancelled tickets still get a mini ticket.
 */
fun Ticket.showMiniTicket(): Boolean {
    return when (getTicketStatus()) {
        TicketStatus.Created -> false
        TicketStatus.Expired -> false
        TicketStatus.Used -> false
        TicketStatus.PartiallyUsed -> false
        else -> true
    }
}
