/*
 * Pairs a Google Maps marker with the map item it shows.
 */
package se.ralvano.ralvano.find.model

import com.google.android.gms.maps.model.Marker

data class MapMarkerData(
    val marker: Marker,
    val item: MapItemNeeds
)
