@file:JvmName("MapBoundariesKt")

package se.ralvano.ralvano.find.model

import se.ralvano.ralvano.today.model.toLatLng

/**
 * Converts each corner separately, keeping every corner in its place.
 */
fun MapBoundaries.toLatLng() = MapBoundariesLatLng(
    upperLeft.toLatLng(),
    upperRight.toLatLng(),
    lowerLeft.toLatLng(),
    lowerRight.toLatLng()
)
