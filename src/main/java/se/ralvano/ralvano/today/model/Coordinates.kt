/*
 * Holds a latitude and longitude pair and converts it into the Google Maps LatLng type.
 */
package se.ralvano.ralvano.today.model

import com.google.android.gms.maps.model.LatLng

data class Coordinates(val latitude: Double, val longitude: Double)

fun Coordinates.toLatLng(): LatLng = LatLng(this.latitude, this.longitude)
