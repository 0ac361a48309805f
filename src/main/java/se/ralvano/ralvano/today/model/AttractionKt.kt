@file:JvmName("AttractionKt")

package se.ralvano.ralvano.today.model

import kotlin.comparisons.compareBy

fun ArrayList<Attraction>.sortByQueueTime(): ArrayList<Attraction> {

    if (!isEmpty()) {
        // Attractions with a state come first, open before closed, then shortest wait (null wait
        // first), then by title.
        return ArrayList(this.sortedWith(compareBy(
            { it.state == null },
            { if (it.state != null) !it.state.isOpen else false },
            { it.state?.maxWaitTime },
            { it.title }
        )))
    } else {
        // An empty list comes back as the same instance, and a non-empty one as a new list.
        return this
    }
}


/**
 * Whether the attraction has a virtual queue.
 */
fun Attraction.hasVq(): Boolean {
    this.virtualQueueId.let {
        if (it != null) {
            if (it.isNotEmpty()) {
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }
}

fun Attraction.hasTicket(): Boolean {
    return this.ticket?.isConfirmed ?: false
}
