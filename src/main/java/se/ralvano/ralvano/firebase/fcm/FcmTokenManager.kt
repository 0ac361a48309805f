/*
 * Persists the messaging token in a private preferences file and reads it back.
 */
package se.ralvano.ralvano.firebase.fcm

import android.content.Context
import android.content.SharedPreferences

import se.ralvano.ralvano.App
import se.ralvano.ralvano.Logger

object FcmTokenManager {

    private const val FILE_NAME = "FcmSharedPreferences"
    private const val TOKEN = "FcmManager.Token"

    /**
     * Resolved on first use of this object, so the application instance must already exist.
     */
    private val sharedPref: SharedPreferences = App.instance
        .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun saveToken(token: String) = with(sharedPref.edit()) {
        putString(TOKEN, token)
        apply()
        Logger.d { "FcmToken saved" }
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    fun getToken() = sharedPref.getString(TOKEN, "") ?: ""
}
