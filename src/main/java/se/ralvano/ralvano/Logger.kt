/*
 * Sends messages to logcat under the tag Ralvano, replacing a null message with the text null, or
 * with an empty string for errors.
 */
package se.ralvano.ralvano

import android.util.Log

/**
 * Writes to logcat under one tag.
 */
object Logger {

    private const val TAG = "Ralvano"

    fun d(message: () -> String?) {
        Log.d(TAG, message() ?: "null")
    }

    fun i(message: () -> String?) {
        Log.i(TAG, message() ?: "null")
    }

    fun e(throwable: Throwable? = null, message: (() -> String?)? = null) {
        Log.e(TAG, message?.invoke() ?: "", throwable)
    }
}
