package se.ralvano.ralvano.virtualqueue.model

/**
 * Ticket.getTicketStatus derives Cancelled, Delayed and Confirmed from times.
 */
enum class TicketStatus {
    Created,
    Confirmed,
    Used,
    PartiallyUsed,
    Expired,
    Cancelled,
    Delayed
}
