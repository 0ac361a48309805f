/*
 * A service place stored as a Room row and exposed through the MapItemNeeds contract.
 */
package se.ralvano.ralvano.find.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.Image

/**
 * Only distanceToUser is var, so it can be updated on an existing instance.
 */
@Entity
data class Service(
    @PrimaryKey override val id: Int,
    val description: String?,
    override val title: String,
    val type: String,
    override val coordinates: Coordinates,
    override val linkUrl: String?,
    override val images: Image?,
    override var distanceToUser: Float?

) : MapItemNeeds
