package se.ralvano.ralvano.find.model

import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.Image

/**
 * Fields every item placed on the map must supply.
 */
interface MapItemNeeds {
    val id: Int
    val images: Image?
    val title: String
    val linkUrl: String?
    val coordinates: Coordinates
    //Used in order to sort by distance
    var distanceToUser: Float?
}
