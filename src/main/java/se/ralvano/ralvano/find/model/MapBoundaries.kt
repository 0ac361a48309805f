/*
 * Holds the four corner coordinates of a map area, and toLatLng converts each corner on its own
 * while keeping the same corner order.
 */
package se.ralvano.ralvano.find.model

import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.toLatLng

data class MapBoundaries (
    val upperLeft: Coordinates,
    val upperRight: Coordinates,
    val lowerLeft: Coordinates,
    val lowerRight: Coordinates
)

fun MapBoundaries.toLatLng() = MapBoundariesLatLng(
    upperLeft.toLatLng(),
    upperRight.toLatLng(),
    lowerLeft.toLatLng(),
    lowerRight.toLatLng()
)
