package se.ralvano.ralvano.virtualqueue

import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket

/**
 * The ticket the user holds and the queues the server lists; null until each is known.
 */
data class VirtualQueueMetaData(
    val ticket: Ticket?,
    val queues: List<Queue>?
)
