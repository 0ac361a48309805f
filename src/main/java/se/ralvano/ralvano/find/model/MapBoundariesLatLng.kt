/*
 * The same four map corners, held as Google Maps LatLng values.
 */
package se.ralvano.ralvano.find.model

import com.google.android.gms.maps.model.LatLng

data class MapBoundariesLatLng(
    val upperLeft: LatLng,
    val upperRight: LatLng,
    val lowerLeft: LatLng,
    val lowerRight: LatLng
)
