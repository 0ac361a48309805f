/*
 * Drives the Superfour badge feature end to end under Robolectric: each test writes a badge row to
 * the database, launches MainActivity, goes through the Today teaser and checks screens, stored
 * state and the intents the app starts. A scan is simulated by drawing a QR code with ZXing,
 * decoding it with the BarcodeView's own decoder factory and posting the result to the view's
 * private result handler, so the app's real scan path handles it. Database reads and writes run on
 * a separate thread that is joined at once. The helpers must be called in order: launch, then
 * openSuperfour, then openScanner, then scan. @Before resets process-wide state, and @After closes
 * every launched activity.
 */
package se.ralvano.ralvano.today.superfour

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import se.ralvano.ralvano.R
import se.ralvano.ralvano.StubServerRule
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.idle
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.screen
import se.ralvano.ralvano.texts

@RunWith(RobolectricTestRunner::class)
class SuperfourJobsTest {

    @get:Rule val server = StubServerRule()

    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now, not the one that existed when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = RalvanoDatabase.getInstance(app).superfourStateDao()
    /**
     * Tests build every seeded state by copying this one; all sets each of the four badge counts
     * to 1 and leaves the other fields as they are here.
     */
    private val none = SuperfourState.uninitialisedState()
    private val all = none.copy(helix = 1, valkyria = 1, balder = 1, lisebergbanan = 1)
    /**
     * Each controller that launch sets up is added here so appsClose can tear it down.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    // The database, the view-model factory (with the first test's application) and so the scan time
    // outlive a test in this process; so would the observers of a launched app that is never closed.
    @Before fun noScanYet() {
        // Reflection sets the private static sInstance to null, so the next ViewModelProvider
        // lookup builds a new factory. This depends on that field name in the lifecycle library in
        // use.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the cleared scan time is in
        // place before the activity starts.
        app.getSharedPreferences(app.getString(R.string.superfour_shared_prefs), 0).edit().clear().commit()
    }
    /**
     * Pausing, stopping and destroying each controller in turn walks it back through the
     * lifecycle.
     */
    @After fun appsClose() = launched.forEach { it.pause().stop().destroy() }

    /** Starts the app as a device does; [state] is the superfour row earlier scans left. */
    private fun launch(state: SuperfourState) = Robolectric.buildActivity(MainActivity::class.java).also {
        // The row is written before setup(), so the first read of the activity already finds the
        // seeded state.
        thread { dao.insert(state) }.join()
        launched += it.setup()
        idle()
    }

    private fun stored(): SuperfourState? {
        var state: SuperfourState? = null
        // join() makes the worker's write to state visible here, so the value returned is the one
        // read from the database.
        thread { state = dao.getSingleState() }.join()
        return state
    }

    /**
     * Searches only inside the view of the fragment that screen returns. The cast to T is
     * unchecked, so asking for the wrong view type fails where the result is used.
     */
    private fun <T : View> MainActivity.find(id: Int): T = screen.requireView().findViewById(id)

    /** Taps the superfour teaser on Today (shown once the settings have arrived). */
    private fun MainActivity.openSuperfour() = apply {
        // The teaser appears only after the settings arrive, so this waits up to 10 seconds for it
        // before tapping.
        idle(10_000) { find<View>(R.id.superfour).isShown }
        find<View>(R.id.navigate_to_superfour).performClick()
        idle()
    }

    /** Taps the scan button, with the camera permission granted. */
    private fun MainActivity.openScanner() = apply {
        // The grant is made on the shadow application before the tap, so the tap finds the camera
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        find<View>(R.id.scan_superfour_badge).performClick()
        idle()
    }

    /** The camera's part: a frame showing a QR code with [text], decoded by the scanner's own decoder and delivered as ZXing's decoder thread does. */
    private fun MainActivity.scan(text: String) {
        val barcodeView = find<BarcodeView>(R.id.scanner_surface)
        // Encodes text as a 240 by 240 module bit matrix.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Pixels are stored row by row, so index it maps to x = it % width and y = it / width;
        // with width 240, index 481 is x 1, y 2. Set modules become opaque black (0xFF000000), and
        // all others become -1, which is opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0xFF000000.toInt() else -1 }
        // Uses the view's own decoder with no hints, so the frame has to pass the same decoding
        // the camera path uses.
        val result = barcodeView.decoderFactory.createDecoder(emptyMap<DecodeHintType, Any>())
            .decode(RGBLuminanceSource(matrix.width, matrix.height, pixels))
        // resultHandler is private, so it is read by reflection.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(barcodeView) as Handler
        // BarcodeResult gets null for the source image. sendToTarget only queues the message, so
        // the idle() call below is what delivers it.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(result, null)).sendToTarget()
        idle()
    }

    private fun MainActivity.close() {
        find<View>(R.id.close_superfour_share_view).performClick()
        idle()
    }

    /**
     * button is one of the DialogInterface.BUTTON_ constants. It is looked up on the most recently
     * created dialog.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Registers a fake package with the shadow package manager. enabled = false models an app that
     * is installed but disabled, and the share test expects the app to send that case to the store
     * page.
     */
    private fun install(media: SocialMedia, enabled: Boolean) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = media.packageName
        applicationInfo = ApplicationInfo().also { it.packageName = media.packageName; it.enabled = enabled }
    })

    /**
     * Listed in the same order as the four badge counts, so the map of activated states in the
     * tests lines up with them.
     */
    private val badgeIds = listOf(R.id.badge_helix, R.id.badge_valkyria, R.id.badge_balder, R.id.badge_lisebergbanan)

    @Test
    fun overviewShowsTheCollectedBadgesAndABadgeOpensTheScanner() {
        // Balder is seeded as 2, and the test expects it to show as collected just like helix at
        // 1. Any nonzero count therefore counts as collected.
        val activity = launch(none.copy(helix = 1, balder = 2)).get().openSuperfour()
        // Badge states load in the background, so this waits until the first seeded badge shows as
        // collected.
        idle(5000) { activity.find<View>(R.id.badge_helix).isActivated }
        assertEquals(listOf(true, false, true, false), badgeIds.map { activity.find<View>(it).isActivated })

        activity.find<View>(R.id.badge_valkyria).performClick()
        idle()
        assertTrue(activity.screen is ScanSuperFourBadgeFragment)
        // The scanner screen hides the bottom navigation.
        assertFalse(activity.findViewById<View>(R.id.bottom_navigation_view).isShown)
    }

    @Test
    fun scanningARideCodeCountsItsBadgeOpensItsShareScreenAndTheNextScanWaitsFiveMinutes() {
        val activity = launch(none).get().openSuperfour().openScanner()
        // A code that is not in the superfour form shows an error and hides the scan title.
        activity.scan("8800421000000017")
        assertEquals("That is not a Superfour code. Try again.", activity.find<TextView>(R.id.error_message).text.toString())
        assertFalse(activity.find<View>(R.id.scan_badge_title).isShown)
        activity.scan("superfour-valkyria")
        assertEquals("You rode Valkyria! Share your badge.", activity.find<TextView>(R.id.share_rationale).text.toString())
        // The badge count is written in the background, so this polls the database until the row
        // changes.
        idle(5000) { stored() != none }
        assertEquals(none.copy(valkyria = 1), stored())

        activity.close()
        activity.openScanner()
        // The first scan started the wait. Only a little time may pass before this check, so the
        // text reads 4 min and some seconds, or exactly 5 min 0 s.
        assertTrue(activity.find<TextView>(R.id.error_message).text.matches(Regex("You can scan again in (4 min \\d+|5 min 0) s")))
        activity.scan("superfour-balder")
        // A scan during the wait leaves the app on the scanner.
        assertTrue(activity.screen is ScanSuperFourBadgeFragment)
        // Moves the paused main looper's clock forward five minutes, which runs the delayed tasks
        // that end the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(activity.find<View>(R.id.scan_badge_title).isShown)
        activity.scan("superfour-balder")
        assertTrue(activity.screen is ShareSuperFourFragment)
        idle(5000) { stored()!!.balder == 1 }
        assertEquals(none.copy(valkyria = 1, balder = 1), stored())
    }

    @Test
    fun shareSendsTheBadgeImageToAnInstalledAppOrOpensTheStorePage() {
        val activity = launch(none).get().openSuperfour().openScanner()
        activity.scan("superfour-helix")
        install(SocialMedia.INSTAGRAM, enabled = true)
        activity.find<View>(R.id.instagram).performClick()
        // nextStartedActivity pops the oldest intent that was started and not yet read.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The send intent targets the installed app's package and carries the image type.
        assertEquals(listOf(Intent.ACTION_SEND, "image/*", "com.instagram.android"), listOf(send.action, send.type, send.`package`))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is shared through a content URI under the app's provider authority, and its
        // bytes must match the helix asset exactly.
        assertEquals("se.ralvano.ralvano.provider", uri.authority)
        assertTrue(app.contentResolver.openInputStream(uri)!!.readBytes().contentEquals(app.assets.open("social_media_helix.jpg").readBytes()))

        install(SocialMedia.FACEBOOK, enabled = false)
        activity.find<View>(R.id.facebook).performClick()
        // Because the installed app is disabled, the tap opens its market page instead of sharing.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(app).nextStartedActivity.dataString)

        activity.close()
        idle(5000) { activity.find<View>(R.id.badge_helix).isActivated }
        assertTrue(activity.screen is SuperfourFragment)
    }

    @Test
    fun theCompletedScreenOpensOnceAfterTheFourthBadge() {
        // Three badges are collected, so the scan below completes the set.
        val activity = launch(all.copy(balder = 0)).get().openSuperfour()
        activity.openScanner().scan("superfour-balder")
        activity.close()
        idle(5000) { activity.screen is SuperfourCompletedFragment }
        assertTrue(activity.screen is SuperfourCompletedFragment)

        activity.find<View>(R.id.close_button).performClick()
        // Closing the completed screen sets hasShownCompletedScreen. Relaunching from that stored
        // row must stay on the overview.
        idle(5000) { stored()!!.hasShownCompletedScreen }
        assertTrue(activity.screen is SuperfourFragment)
        val again = launch(stored()!!).get().openSuperfour()
        idle(5000) { again.find<View>(R.id.badge_helix).isActivated }
        assertTrue(again.screen is SuperfourFragment)
    }

    @Test
    fun completedScreenUsesTheCouponOnlyAfterConfirmationAndKeepsItUsed() {
        val device = launch(all)
        val activity = device.get().openSuperfour()
        // With all four badges and the completed screen not yet shown, opening Superfour goes
        // straight to the completed screen.
        idle(5000) { activity.screen is SuperfourCompletedFragment && activity.find<View>(R.id.use_offer_button).isShown }
        assertEquals(listOf("Your Superfour offer", "Show this to the staff", "Use offer"), texts(activity.find(R.id.coupon_view)))

        activity.find<View>(R.id.use_offer_button).performClick()
        // Cancelling the confirmation leaves the offer unused, so the button is still shown.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.find<View>(R.id.use_offer_button).isShown)
        activity.find<View>(R.id.use_offer_button).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Your Superfour offer", "Used"), texts(activity.find(R.id.coupon_view)))
        idle(5000) { stored()!!.hasUsedOffer }

        // recreate() rebuilds the activity the way a configuration change does. The test waits for
        // the completed view model's getState to hold a value before checking that the used state
        // survived.
        val again = device.recreate().get()
        idle(5000) { ViewModelProvider(again.screen).get(SuperfourCompletedViewModel::class.java).getState!!.value != null }
        assertTrue(again.screen is SuperfourCompletedFragment)
        assertEquals(listOf("Your Superfour offer", "Used"), texts(again.find(R.id.coupon_view)))
    }

    @Test
    fun codesAreReadByTheRideIdTheyContainAndWaitTimesPrintedInMinutesAndSeconds() {
        // The ride id is found inside a longer URL, and the coaster id maps to LISEBERGBANAN. A
        // repeated prefix and upper case are rejected.
        assertEquals(SuperfourBadge.LISEBERGBANAN, ScanSuperfourBadgeViewModel.parse("https://park.example/qr/superfour-coaster?exit=1"))
        assertNull(ScanSuperfourBadgeViewModel.parse("superfour-superfour"))
        assertNull(ScanSuperfourBadgeViewModel.parse("SUPERFOUR-HELIX"))
        // prettyPrint drops milliseconds: 125_999 ms is 125 s, which prints as 2 min 5 s. 300_000
        // ms is 300 s, which prints as 5 min 0 s.
        assertEquals("2 min 5 s", ScanSuperfourBadgeViewModel.prettyPrint(125_999))
        assertEquals("5 min 0 s", ScanSuperfourBadgeViewModel.prettyPrint(300_000))
        assertTrue(all.isFinished() && !all.copy(valkyria = 0).isFinished())
        assertFalse(all.copy(hasShownCompletedScreen = true).shouldNavigateToCompletedScreen())
    }
}
