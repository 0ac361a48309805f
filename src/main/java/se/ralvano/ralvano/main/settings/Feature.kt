/*
 * Lists the feature flags the server can send. Each value is the string that Settings.features is
 * checked for, and Gson maps the same string to the constant.
 */
package se.ralvano.ralvano.main.settings

import com.google.gson.annotations.SerializedName

enum class Feature (val value: String) {
    @SerializedName("superfour")
    SUPERFOUR("superfour"),
    @SerializedName("virtualqueueUL")
    VIRTUALQUEUE_UL("virtualqueueUL"),
    @SerializedName("virtualqueueAll")
    VIRTUALQUEUE_ALL("virtualqueueAll"),
    @SerializedName("geofence")
    GEOFENCE("geofence")
}
