/*
 * Raw queue status; Queue.state treats Paused the same as Open.
 */
package se.ralvano.ralvano.virtualqueue.model

enum class QueueStatus {
    Open,
    Paused,
    Closed
}
