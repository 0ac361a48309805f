/*
 * Describes a virtual queue and turns its raw status, opening time and estimates into a display
 * state.
 */
package se.ralvano.ralvano.virtualqueue.model

import org.joda.time.DateTime

import se.ralvano.ralvano.isLaterToday

data class Queue(
        val key: String,
        val attractionName: String,
        val estimatedTimes: ArrayList<EstimatedTime>,
        val vqOpeningTime: DateTime?,
        val maxPartySize: Int,
        val status: QueueStatus
) {
    val state: QueueState
        get() {
            // A closed queue reports OpensAt only when its opening time is later today; otherwise
            // it falls through to Closed.
            if (status == QueueStatus.Closed) {
                vqOpeningTime?.let { openingTime ->
                    if (openingTime.isLaterToday()) return QueueState.OpensAt(openingTime)
                }
            }
            return if (status == QueueStatus.Open || status == QueueStatus.Paused) {
                // Open or Paused with an empty estimatedTimes list gives Full; Paused with one
                // entry gives Open.
                if (estimatedTimes.isEmpty()) {
                    QueueState.Full
                } else QueueState.Open
            } else QueueState.Closed
        }
}
