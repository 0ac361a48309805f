/*
 * Eatery data that Room stores as an entity keyed by id, with contact details, status and open
 * flag, implementing MapItemNeeds for title, coordinates, link, images and distance.
 */
package se.ralvano.ralvano.find.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.Image

/**
 * distanceToUser is the only var, so it can change after construction.
 */
@Entity
data class Eatery(
        val profile: String?,
        val phone: String?,
        val status: EateryStatus?,
        val isOpen: Boolean,
        val logoUrl: String?,
        @PrimaryKey override val id: Int,
        override val title: String,
        val description: String,
        val type: String,
        override val coordinates: Coordinates,
        override val linkUrl: String?,
        override val images: Image?,
        override var distanceToUser: Float?
) : MapItemNeeds
