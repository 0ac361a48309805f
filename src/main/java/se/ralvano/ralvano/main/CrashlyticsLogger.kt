package se.ralvano.ralvano.main

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import se.ralvano.ralvano.main.settings.Settings

/**
 * Helper object for logging to Crashlytics and also to Logcat.
 */
object CrashlyticsLogger {

    // The FirebaseCrashlytics instance used to log the messages
    private val crashlytics = FirebaseCrashlytics.getInstance()
    /**
     * This is the default tag for logcat and for the error prefix sent to Crashlytics.
     */
    private const val TAG = "RalvanoAndroid"

    /**
     * Logs the [msg] with a priority of [priority] and a tag [tag].
     */
    private fun doLog(msg: String?, priority: Int, tag: String = TAG) {

        // Cover the case of the instance where
        // the info message being null
        val message = if (msg == null) {
            "null"
        } else {
            // A null message becomes the text "null", so both outputs always get a non-null
            // string.
            msg
        }

        // Send the message to Crashlytics based on its priority
        when (priority) {
            // Only errors carry the "E/tag: " prefix in Crashlytics. Other priorities send the
            // bare message, so a caller's tag is lost there.
            Log.ERROR -> crashlytics.log("E/$tag: $message")
            else -> crashlytics.log(message)
        }

        // Send the message to logcat based on its priority
        when (priority) {
            Log.VERBOSE -> Log.v(tag, message)
            Log.DEBUG -> Log.d(tag, message)
            Log.INFO -> Log.i(tag, message)
            Log.WARN -> Log.w(tag, message)
            Log.ERROR -> Log.e(tag, message)
            // A priority outside VERBOSE to ASSERT still reaches Crashlytics above but is dropped
            // from logcat.
            Log.ASSERT -> Log.wtf(tag, message)
            else -> {}
        }
    }

    /**
     * Logs [stackTrace] as a general debug message.
     */
    fun genericStackTraceLog(stackTrace: Array<StackTraceElement>?) = doLog(stackTrace.contentToString(), Log.DEBUG)

    /**
     * Logs [fragmentTag] to figure out where we get it wrong when
     * it fails to find the fragment it searched for.
     */
    fun failedToFind(fragmentTag: String) = doLog("Failed to find $fragmentTag.", Log.DEBUG)

    /**
     * Logs the [name] value as an error tagged LISBAPP-191.
     */
    fun lisbapp191(name: String) = doLog("LISBAPP-191: $name.", Log.ERROR, "LISBAPP-191")

    /**
     * Logs [stackTrace] as an error tagged LISBAPP-192.
     */
    fun lisbapp192(stackTrace: Array<StackTraceElement>?) = doLog("LISBAPP-192: ${stackTrace.contentToString()}.", Log.ERROR, "LISBAPP-192")

    /**
     * Contains extra info to hopefully be able to track down
     * the cause of LISBAPP-193.
     */
    data class Lisbapp193(val localStoragePath: String)

    /**
     * Logs the local storage path in [extraInfo] and [stackTrace]
     * as an error tagged LISBAPP-193.
     */
    fun lisbapp193(stackTrace: Array<StackTraceElement>?, extraInfo: Lisbapp193) = doLog("Local storage path: $extraInfo. Stack trace: ${stackTrace.contentToString()}", Log.ERROR, "LISBAPP-193")

    /**
     * Logs the [settings] and [stackTrace] as an error tagged LISBAPP-207.
     */
    fun lisbapp207(stackTrace: Array<StackTraceElement>?, settings: Settings?) = doLog("Settings = $settings. Stack trace: ${stackTrace.contentToString()}", Log.ERROR, "LISBAPP-207")
}
