package se.ralvano.ralvano.today.model

import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.virtualqueue.model.QueueState
import se.ralvano.ralvano.virtualqueue.model.Ticket

data class Attraction(
    override val id: Int,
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
    /**
     * These two are declared in the body, not the constructor, so equals, hashCode, copy and
     * toString ignore them.
     */
    var ticket: Ticket? = null
    var virtualQueueState: QueueState? = null
}
