/*
 * Exposes the device location as a process-wide LiveData backed by the fused location provider.
 * Construction builds the request and seeds the value from the last known location. onActive
 * starts periodic updates once an observer becomes active and onInactive stops them, so updates
 * run only while something observes. A SecurityException from missing location permission becomes
 * a null value for observers instead of a crash.
 */
package se.ralvano.ralvano.find

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import se.ralvano.ralvano.seconds

class CurrentLocationListener private constructor(context: Context) : LiveData<Location>() {
    companion object {
        /**
         * Single shared instance; getInstance passes the first caller's context to the
         * constructor, and later callers' contexts are never used.
         */
        private var instance: CurrentLocationListener? = null

        // Lazily creates the shared listener on first use
        fun getInstance(context: Context): CurrentLocationListener? {
            if (instance == null) {
                instance = CurrentLocationListener(context)
            }
            return instance
        }
    }

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private lateinit var locationRequest: LocationRequest

    private var locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Each non-null location in a batch overwrites the value in turn, so the last one in
            // the list is what observers keep.
            locationResult.locations.forEach {
                it?.let {
                    value = it
                }
            }
        }
    }

    init {
        try {
            // Built first: without the permission the last-location call can throw, and onActive
            // still needs the request once it is granted.
            createLocationRequest()
            fusedLocationClient.lastLocation.addOnSuccessListener {
                it?.let {
                    value = it
                }
            }

        } catch (e: SecurityException) {
            value = null
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActive() {
        super.onActive()
        try {
            // A null looper makes callbacks arrive on the calling thread's looper; onActive runs
            // on the main thread, which setting value requires.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null
            )
        } catch (e: SecurityException) {
            value = null
        }
    }

    override fun onInactive() {
        super.onInactive()
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun createLocationRequest() {
        locationRequest = LocationRequest().apply {
            interval = 20.seconds()
            smallestDisplacement = 10.0f
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }
}
