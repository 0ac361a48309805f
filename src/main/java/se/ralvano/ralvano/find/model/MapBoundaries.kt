package se.ralvano.ralvano.find.model

import se.ralvano.ralvano.today.model.Coordinates

/**
 * Four corners of the map area, in app Coordinates.
 */
data class MapBoundaries (
    val upperLeft: Coordinates,
    val upperRight: Coordinates,
    val lowerLeft: Coordinates,
    val lowerRight: Coordinates
)
