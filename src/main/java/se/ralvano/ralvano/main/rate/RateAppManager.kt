/*
 * Decides whether to show a prompt asking the user to rate the app, using a timestamp stored in
 * private shared preferences as the earliest time for the next prompt. Each dialog button pushes
 * that timestamp forward by its own interval: one day for later, ten for cancel and ninety for
 * rate. The rate button also opens the app's store page. The context must be able to show a
 * dialog.
 */
package se.ralvano.ralvano.main.rate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.joda.time.DateTime
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R
import se.ralvano.ralvano.days
import se.ralvano.ralvano.toSimpleDate

class RateAppManager(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun rateApp() {
        // Calling this before the stored time does nothing, so callers can call it on every
        // launch.
        if (shouldAskRating()) {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.rate_popup_title)
                .setMessage(R.string.rate_popup_message)
                .setNegativeButton(R.string.rate_popup_rmind_later) { dialog, _ ->
                    updateNextLaunchTime(LATER_RATE_INTERVAL)
                    dialog.dismiss()
                }
                .setNeutralButton(R.string.rate_popup_cancel) { dialog, _ ->
                    updateNextLaunchTime(CANCEL_RATE_INTERVAL)
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.rate_popup_ok) { dialog, _ ->
                    updateNextLaunchTime(SUCCESS_RATE_INTERVAL)
                    // The new time is saved before the store page opens, so the next prompt is
                    // already pushed back even if the user leaves the app.
                    openAppPageOnGooglePlay()
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    private fun updateNextLaunchTime(rateInterval: Long) {
        val now = DateTime.now()
        // The interval is added to the current epoch milliseconds, so pressing later puts the next
        // prompt one day from now.
        val nextLaunchDate = now.millis + rateInterval
        val editor = prefs.edit()
        editor.putLong(NEXT_LAUNCH_TIME_KEY, nextLaunchDate)
        // apply writes to disk in the background but updates the in-memory value at once, so
        // shouldAskRating sees the new time straight away.
        editor.apply()

        Logger.d { "Next app rate date : ${DateTime(nextLaunchDate).toSimpleDate()}" }
    }

    private fun shouldAskRating(): Boolean {
        // With nothing stored, the prompt is due.
        val nextLaunchDate = prefs.getLong(NEXT_LAUNCH_TIME_KEY, 0)
        // A stored 0 becomes the 1970 epoch, which is before now, and a time still in the future
        // returns false.
        return DateTime(nextLaunchDate).isBeforeNow
    }

    private fun openAppPageOnGooglePlay() {
        val packageName = context.packageName
        try {
            // The market scheme opens the store app. When no activity can handle it, the web page
            // for the same package id is opened instead.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    companion object {

        private const val FILE_NAME = "RateAppPreferences"
        private const val NEXT_LAUNCH_TIME_KEY = "NextLaunchTimeKey"

        private val SUCCESS_RATE_INTERVAL = 90.days()
        private val LATER_RATE_INTERVAL = 1.days()
        private val CANCEL_RATE_INTERVAL = 10.days()
    }
}
