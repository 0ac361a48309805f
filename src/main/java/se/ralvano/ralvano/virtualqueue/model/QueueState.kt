/*
 * The four display states Queue.state can give; only OpensAt carries data.
 */
package se.ralvano.ralvano.virtualqueue.model

import org.joda.time.DateTime

sealed class QueueState {
    object Open : QueueState()
    data class OpensAt(val openingTime: DateTime) : QueueState()
    object Full : QueueState()
    object Closed : QueueState()
}
