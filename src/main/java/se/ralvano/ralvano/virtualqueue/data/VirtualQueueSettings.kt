package se.ralvano.ralvano.virtualqueue.data

import android.content.Context
import android.content.SharedPreferences
import se.ralvano.ralvano.App

object VirtualQueueSettings {
  private const val FILE_NAME: String = "VirtualQueueSettings"

  private val SHOW_ONBOARDING = "$FILE_NAME.shouldShowOnboardingInstructions"
  private val SHOW_OVERLAY = "$FILE_NAME.shouldShowOverlay"
  private val sharedPref: SharedPreferences = App.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

  const val UNDERLANDED_ID = "UNDE"

  // Returns true only the first time, then remembers that it was shown.
  fun showOnboardingInstructions(): Boolean {
      // A missing key defaults to true, so the first call after install, or after the preferences
      // are cleared, returns true.
      val should = sharedPref.getBoolean(SHOW_ONBOARDING, true)
      if (should) {
        // apply() writes asynchronously; the returned value is the one read before this write.
        sharedPref.edit().apply {
          putBoolean(SHOW_ONBOARDING, false)
          apply()
        }
      }
      return should
    }

  // Returns true only the first time, then remembers that it was shown.
  fun showTicketOverlay(): Boolean {
      val should = sharedPref.getBoolean(SHOW_OVERLAY, true)
      if (should) {
        sharedPref.edit().apply {
          putBoolean(SHOW_OVERLAY, false)
          apply()
        }
      }
      return should
    }
}
