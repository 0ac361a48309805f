/*
 * Holds the Room-stored attraction and helpers over it. Ticket and virtual-queue state carry
 * @Ignore, so they live only in memory and are not persisted. The helpers sort attractions for a
 * queue-time list and test for a virtual queue or a confirmed ticket.
 */
package se.ralvano.ralvano.today.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlin.comparisons.compareBy
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.virtualqueue.model.QueueState
import se.ralvano.ralvano.virtualqueue.model.Ticket

@Entity
data class Attraction(
    @PrimaryKey override val id: Int,
    val description: String?,
    override val title: String,
    val type: String,
    override val coordinates: Coordinates,
    override val linkUrl: String?,
    override val images: Image?,
    val state: State?,
    val open: String?,
    val ticketInformation: String?,
    val heightLimitation: String?,
    val seasons: String?,
    val favored: Boolean = false,
    override var distanceToUser: Float?,
    val virtualQueueId: String?
) : MapItemNeeds {
    @Ignore
    var ticket: Ticket? = null
    @Ignore
    var virtualQueueState: QueueState? = null
    // The time the row was built, which orders AttractionDao.observeFavoredAttractions.
    var createdAt: Long = System.currentTimeMillis()
}

fun ArrayList<Attraction>.sortByQueueTime(): ArrayList<Attraction> {

    if (!isEmpty()) {
        // False sorts before true, so attractions with a state come first, and open before closed.
        // Then comes ascending maxWaitTime, with null first, and then title. For example, an open
        // ride waiting 10 precedes one waiting 30, which precedes a closed one, and a stateless
        // ride goes last.
        return ArrayList(this.sortedWith(compareBy(
            { it.state == null },
            { if (it.state != null) !it.state.isOpen else false },
            { it.state?.maxWaitTime },
            { it.title }
        )))
    } else {
        // An empty list is returned as is. A non-empty one yields a new list and leaves the
        // receiver's order unchanged.
        return this
    }
}


/**
 * Whether the attraction has a virtual queue.
 */
fun Attraction.hasVq(): Boolean {
    // Both a null and an empty id count as no virtual queue.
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
    // A missing ticket gives false, the same as an unconfirmed one.
    return this.ticket?.isConfirmed ?: false
}
