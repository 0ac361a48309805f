/*
 * Checks the rules beneath the app-wide jobs: how the app-view flag joins a URL's query, when
 * RateAppManager shows its prompt and how far each of two buttons pushes it back, and how
 * PermissionsFragment sorts the user's answers into granted, denied, permanently denied and
 * rationale. The permission test drives Asker, a PermissionsFragment subclass that appends a label
 * per callback, and plays the system's permission screen by sending a result intent back to the
 * activity.
 */
package se.ralvano.ralvano.main

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.ralvano.ralvano.StubServerRule
import se.ralvano.ralvano.idle
import se.ralvano.ralvano.launchApp
import se.ralvano.ralvano.main.rate.RateAppManager

/** The rules the app-wide jobs rest on: the app-view URL, the rate prompt's timing and the permission results. */
@RunWith(RobolectricTestRunner::class)
class MainRulesTest {
    @get:Rule val server = StubServerRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appViewFlagIsAddedToTheUrlsQuery() {
        // No query yet gives "?appview=true"; an existing query gets "&appview=true" after it.
        assertEquals("http://h/pages/a?appview=true", WebViewFragment.makePageMobileFriendly("http://h/pages/a"))
        assertEquals("http://h/pages/a?lang=en&appview=true", WebViewFragment.makePageMobileFriendly("http://h/pages/a?lang=en"))
    }

    @Test
    fun ratePromptShowsOnlyWhenItsTimeHasComeAndLaterOrNoThanksPutItOff() {
        val activity = launchApp()
        val prefs = app.getSharedPreferences("RateAppPreferences", 0)
        // Returns a dialog only if rateApp showed a new one, judged by the count of shown dialogs,
        // since getLatestDialog would still return an older one.
        fun ask(): AlertDialog? {
            val shown = ShadowDialog.getShownDialogs().size
            RateAppManager(activity).rateApp()
            idle()
            return if (ShadowDialog.getShownDialogs().size > shown) ShadowDialog.getLatestDialog() as AlertDialog else null
        }
        // Days from now to the stored next prompt time, at 86,400,000 ms per day.
        fun daysAhead() = (prefs.getLong("NextLaunchTimeKey", 0) - System.currentTimeMillis()) / 86_400_000.0

        // The negative button ("No thanks") puts the prompt off by 1 day.
        ask()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1.0, daysAhead(), 0.01)
        assertNull(ask())
        // Moves the stored time 1 s into the past so the prompt is due again; commit() writes
        // before the next ask.
        prefs.edit().putLong("NextLaunchTimeKey", System.currentTimeMillis() - 1000).commit()
        // The neutral button ("Later") puts it off by 10 days.
        ask()!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(10.0, daysAhead(), 0.01)
        assertNull(ask())
    }

    @Test
    fun permissionRequestReportsGrantedDeniedPermanentlyDeniedAndRationale() {
        val activity = launchApp()
        // commitNow attaches the fragment at once, so it can request permissions straight away.
        val asker = Asker().also { activity.supportFragmentManager.beginTransaction().add(it, "asker").commitNow() }
        // The system's permission screen returns the user's choices.
        fun answer(vararg results: Int) = shadowOf(activity).nextStartedActivityForResult.intent.let {
            shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Intent().putExtra(NAMES, it.getStringArrayExtra(NAMES)).putExtra(RESULTS, results))
            idle()
        }
        fun rationale(show: Boolean) = shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, show)

        shadowOf(app).grantPermissions(CAMERA)
        // Already granted: no request is made, and "granted" is reported straight away.
        asker.ask(CAMERA)
        assertNull(shadowOf(activity).lastRequestedPermission)
        // Only the two ungranted permissions go to the system; CAMERA is left out.
        asker.ask(CAMERA, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE)
        assertEquals(listOf(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Location granted, storage denied with no rationale offered, which is reported as
        // permanently denied for storage only.
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        rationale(true)
        // With a rationale on, these two asks and the one answer yield exactly one "rationale" and
        // then one plain denial of location.
        asker.ask(ACCESS_FINE_LOCATION)
        asker.ask(ACCESS_FINE_LOCATION)
        answer(PERMISSION_DENIED)
        rationale(false)
        asker.ask(ACCESS_FINE_LOCATION)
        answer(PERMISSION_GRANTED)
        // Entries follow callback order, so this also checks that each ask or answer gave exactly
        // one report.
        assertEquals(listOf("granted", "permanently [$READ_EXTERNAL_STORAGE]", "rationale", "denied [$ACCESS_FINE_LOCATION]", "granted"), asker.results)
    }

    /**
     * Extra keys under which the permission request intent carries its names and results.
     */
    private val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

    class Asker : PermissionsFragment() {
        val results = mutableListOf<String>()

        /**
         * A fixed request code of 7, which every callback must return.
         */
        fun ask(vararg permissions: String) = requestPermissions(7, *permissions)

        override fun onPermissionResult(permissionResult: PermissionResult) {
            assertEquals(7, permissionResult.requestCode)
            results += when (permissionResult) {
                is PermissionResult.PermissionGranted -> "granted"
                is PermissionResult.PermissionDenied -> "denied ${permissionResult.deniedPermissions}"
                is PermissionResult.PermissionDeniedPermanently -> "permanently ${permissionResult.permanentlyDeniedPermissions}"
                is PermissionResult.ShowRational -> "rationale"
            }
        }
    }
}
