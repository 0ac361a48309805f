/*
 * Runs the virtual queue flows under Robolectric, starting from the app's launch, against a local
 * HTTP server. Tests create and change server-side tickets directly over HTTP, feed push messages
 * to an FcmService built in the test, and drive the UI by visible text, touches and the navigation
 * controller's current destination. Text lookups search the activity window and every showing
 * dialog. Time-based behaviour is reached by moving the paused main looper's clock forward.
 * @Before empties the coupon database, clears the queue settings' preferences and passes the
 * service the token device-1, the same identifier the helpers use to ask the server for this
 * device's ticket; @After tears down every launched activity.
 */
package se.ralvano.ralvano.virtualqueue

import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.ralvano.ralvano.R
import se.ralvano.ralvano.StubServerRule
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.firebase.fcm.FcmService
import se.ralvano.ralvano.idle
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.texts
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueSettings
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The virtual queue's jobs (issue 9), run from the app's start against the stub server (queues.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class VirtualQueueJobsTest {
    @get:Rule val server = StubServerRule()
    /**
     * Assigned by each test. Every view helper reads the current activity from here, so a later
     * launch re-points them.
     */
    private lateinit var app: MainActivity
    private val device = "device-1"
    private val fcm by lazy { Robolectric.buildService(FcmService::class.java).create().get() }
    private val dao get() = RalvanoDatabase.getInstance(RuntimeEnvironment.getApplication()).couponDao()

    // The database and the queue settings outlive a test in this process.
    @Before fun freshDevice() {
        // deleteAll is a suspending call, so it runs inside runBlocking.
        runBlocking { dao.deleteAll() }
        (VirtualQueueSettings::class.java.getDeclaredField("sharedPref").apply { isAccessible = true }
            .get(VirtualQueueSettings) as SharedPreferences).edit().clear().commit()
        // Passes the device identifier to the messaging service, as a fresh install would.
        fcm.onNewToken(device)
    }
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /** Starts the app as launchApp() does, from [intent] when a notification starts it. */
    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get().also { idle() }
    @After fun appGoesAway() = started.forEach { it.pause().stop().destroy() }

    /**
     * Dialog windows come after the activity window, so their views come later in the searches
     * below.
     */
    private fun roots() = listOf(app.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
    /**
     * Flattens the tree depth first, each parent before its children.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    private fun shown() = roots().flatMap { texts(it) }
    /**
     * Waits up to ms for the text, then asserts with the full list of shown texts in the message.
     */
    private fun see(text: String, ms: Long = 5000) {
        idle(ms) { shown().any { text in it } }
        assertTrue("'$text' not in ${shown()}", shown().any { text in it })
    }
    /**
     * Takes the last visible TextView whose text is an exact match, so a dialog button beats a
     * view behind it with the same text. It throws if nothing matches.
     */
    private fun tap(text: String) = roots().flatMap { all(it) }.last { it is TextView && it.isShown && it.text.toString() == text }.performClick().also { idle() }
    /**
     * idleFor moves the main looper's clock forward by ms and runs the delayed tasks that come
     * due.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)).also { idle() }
    /**
     * Returns the current destination id of the primary NavHostFragment, or null if there is none.
     */
    private fun screen() = (app.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination?.id
    /** A finger on [v]: a tap, or a fling of [dy] pixels (down when positive). */
    private fun touch(v: View, dy: Float = 0f) {
        // x is fixed at 5 px, and y starts at the view's vertical centre.
        val t = SystemClock.uptimeMillis(); val y = v.height / 2f
        // Sends three events 20 ms apart, with the move at half the distance. For example, dy =
        // 400 gives down at y, move at y + 200 and up at y + 400, at t, t + 20 and t + 40.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_UP to dy).forEachIndexed { i, (action, d) ->
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 5f, y + d, 0))
        }
        idle()
    }
    /** The tab's screen becomes [id] (the app opens the ticket after a short real-time delay). */
    private fun opens(id: Int) {
        // Waits up to 3 seconds for the destination, then asserts it.
        idle(3000) { screen() == id }
        assertEquals(id, screen())
    }
    private fun http(method: String, path: String, body: String? = null): String =
        (URL("http://127.0.0.1:8089$path").openConnection() as HttpURLConnection).run {
            requestMethod = method
            body?.let { doOutput = true; outputStream.write(it.toByteArray()) }
            (if (responseCode < 400) inputStream else errorStream).reader().readText()
        }
    private fun serverTicket(who: String = device) = http("GET", "/Ticket?messageIdentifier=$who")
    /**
     * Captures the text after "key": with an optional opening quote, up to the next quote, comma
     * or brace. For example, "status":"Created" gives Created and "partySize":2, gives 2. The !!
     * makes a missing key throw.
     */
    private fun field(json: String, key: String) = Regex("\"$key\":\"?([^\",}]*)").find(json)!!.groupValues[1]
    /** The server holds a confirmed ticket for [who], as after the get-ticket flow. */
    private fun holdTicket(queue: String = "UNDE", size: Int = 2, who: String = device): String {
        // Creating the party leaves the ticket Created; the PUT confirms it.
        val code = field(http("POST", "/Party", """{"queueKey":"$queue","partySize":$size,"messageType":"Push","messageIdentifier":"$who"}"""), "ticketCode")
        http("PUT", "/Ticket?ticketCode=$code")
        return code
    }
    /**
     * Every push carries the server's current ticket JSON for this device, plus the notification
     * title and body under the gcm.notification keys.
     */
    private fun push(event: String, title: String = "", body: String = "") = RemoteMessage(bundleOf("event" to event,
        "ticket" to serverTicket(), "gcm.notification.title" to title, "gcm.notification.body" to body))
    /**
     * Parses the time with Joda and prints it in the default time zone, matching how the tests
     * compare it with the screen.
     */
    private fun hhmm(json: String, key: String) = DateTime(field(json, key)).toString("HH:mm")
    private fun openVirtualQueues() {
        tap("All attractions")
        idle(5000) { app.findViewById<View>(R.id.filter_switcher)?.isShown == true }
        app.findViewById<View>(R.id.filter_switcher).performClick()
        // Moves the clock 500 ms on each poll until the queue list shows Wonderdeep.
        idle(5000) { later(500); shown().any { "Wonderdeep" in it } }
    }
    private val miniTicket get() = app.findViewById<View>(R.id.mini_ticket)
    private val banner get() = app.findViewById<View>(R.id.notification_view)
    /**
     * The banner counts as shown when its top is constrained to the parent; this checks layout,
     * not visibility.
     */
    private fun bannerShown() = (banner.layoutParams as ConstraintLayout.LayoutParams).topToTop == ConstraintLayout.LayoutParams.PARENT_ID

    @Test
    fun queueButtonsFollowTheQueuesAndOnboardingShowsOnce() {
        app = launch()
        openVirtualQueues()
        see("Get a ticket for Wonderdeep")
        see("Get a ticket for Sky Rocket")
        tap("Get a ticket for Sky Rocket")
        see("Pick the size of your group")
        tap("OK")
        opens(R.id.getTicketFragment)
        see("Sky Rocket")
        app.onBackPressed()
        see("Get a ticket for Wonderdeep")
        tap("Get a ticket for Wonderdeep")
        // The group-size onboarding appeared for Sky Rocket and does not appear again for
        // Wonderdeep.
        see("At most 6 people per group right now")
        assertFalse(shown().any { "Pick the size of your group" in it })
    }

    @Test
    fun getTicketThroughPartySizeAndThePartyAddedPush() {
        app = launch()
        // From here on the app's token is device-2, so the server ticket is looked up under that
        // identifier.
        fcm.onNewToken("device-2")
        openVirtualQueues()
        see("Get a ticket for Wonderdeep")
        tap("Get a ticket for Wonderdeep")
        see("Pick the size of your group")
        tap("OK")
        see("Wonderdeep")
        tap("2")
        see("2 people")
        tap("Get tickets")
        see("Getting your ticket")
        val ticket = serverTicket("device-2")
        assertEquals("Created", field(ticket, "status"))
        // Simulates the push the server would send once the party is added, carrying the ticket
        // JSON.
        fcm.onMessageReceived(RemoteMessage(bundleOf("event" to "PARTY_ADDED", "ticket" to ticket)))
        see("You are in the queue for Wonderdeep!")
        assertEquals("Confirmed", field(serverTicket("device-2"), "status"))
        // The ticket screen opens only after a short delay.
        later(3000)
        assertEquals(R.id.ticketFragment, screen())
        // The ticket's group number from the server shows in the instruction text.
        see("Show this code at the entrance. Group ${field(ticket, "groupNumber")}")
        // Closed, the ticket leaves the list's buttons following it.
        app.onBackPressed()
        see("Your ticket")
        see("You are in another queue")
    }

    @Test
    fun getTicketShowsFullQueueNoConnectionAndNoPushErrors() {
        app = launch()
        // Waits until no ticket from earlier state is shown or confirmed locally.
        idle(5000) { !miniTicket.isShown && runBlocking { dao.getTicket() }?.status != TicketStatus.Confirmed }
        openVirtualQueues()
        see("Get a ticket for Sky Rocket")
        // Two other identifiers each take a group of 2 in the Sky Rocket queue, and the test
        // expects the next request to be reported as full.
        holdTicket("SKYR", 2, "guest-a"); holdTicket("SKYR", 2, "guest-b")
        tap("Get a ticket for Sky Rocket")
        tap("OK")
        see("The queue is full right now. Try again later.")
        tap("Close")
        assertEquals(R.id.attractionsFragment, screen())

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        // Empty network capabilities make the active network look offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        tap("Get a ticket for Wonderdeep")
        see("No connection")
        tap("Try again")
        // The condition is never true, so this simply waits one second.
        idle(1000) { false } // time for the retry to fail offline
        see("No connection")
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        tap("Try again")
        see("At most 6 people per group right now")

        tap("1")
        tap("Get ticket")
        idle(5000) { "Created" in serverTicket() }
        // The ticket exists on the server, but no PARTY_ADDED push arrives. Advancing 5 seconds at
        // a time lets the app give up and show its error.
        idle(10_000) { later(5000); shown().any { "Something went wrong" in it } }
        see("Something went wrong")
        tap("Close")
        assertEquals(R.id.attractionsFragment, screen())
    }

    @Test
    fun ticketScreenShowsTheTicketAndItsOverlayOnceAfterItsDelay() {
        holdTicket(size = 3)
        val ticket = serverTicket()
        app = launch()
        idle(5000) { miniTicket.isShown }
        touch(miniTicket)
        opens(R.id.ticketFragment)
        listOf("Wonderdeep", hhmm(ticket, "originalTime"), field(ticket, "groupNumber"), "Group size: 3").forEach { see(it) }
        later(2000)
        app.findViewById<View>(R.id.close_button).performClick()
        opens(R.id.todayFragment)
        touch(miniTicket)
        opens(R.id.ticketFragment)
        // On this second opening the swipe hint is not shown after 4 s, but is shown after 5.5 s.
        // On the third opening below it stays hidden after 6 s, so it appears only once.
        later(4000)
        assertFalse(shown().any { "Swipe down to close the ticket" in it })
        later(1500)
        see("Swipe down to close the ticket")
        // Tapping the parent of "Tap to continue" dismisses the overlay.
        touch(roots().flatMap { all(it) }.first { it is TextView && it.text.toString() == "Tap to continue" }.parent as View)
        assertFalse(shown().any { "Swipe down to close the ticket" in it })
        // A 400 px downward fling on the root closes the ticket.
        touch(app.findViewById(R.id.root), 400f)
        opens(R.id.todayFragment)
        touch(miniTicket)
        opens(R.id.ticketFragment)
        later(6000)
        assertFalse(shown().any { "Swipe down to close the ticket" in it })
    }

    @Test
    fun leavingAsksFirstButACancelledTicketGoesWithoutAsking() {
        holdTicket()
        app = launch()
        idle(5000) { miniTicket.isShown }
        touch(miniTicket)
        opens(R.id.ticketFragment)
        later(1000) // the delete button takes no tap within a second of the clock's start (debounce)
        tap("Leave queue")
        see("You will lose your place in the queue for Wonderdeep.")
        tap("Leave")
        opens(R.id.todayFragment)
        assertTrue("no ticket" in serverTicket())

        holdTicket()
        // The queue is closed on the server before the push, so the ticket the push carries is
        // already cancelled.
        http("POST", "/Queue/close?key=UNDE")
        fcm.onMessageReceived(push("TICKET_CANCELLED_QUEUE_CLOSED", "Wonderdeep closed", "Your ticket is cancelled."))
        idle(3000) { bannerShown() }
        touch(banner)
        see("Wonderdeep is closed")
        tap("Remove ticket")
        idle(5000) { screen() != R.id.ticketFragment }
        // Removing the ticket leaves no dialog showing and deletes both the local and the server
        // ticket.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals(R.id.todayFragment, screen())
        assertEquals(null, runBlocking { dao.getTicket() })
        assertTrue("no ticket" in serverTicket())
    }

    @Test
    fun miniTicketShowsOnTheTabsAndOpensTheTicket() {
        // Another identifier holds a Sky Rocket ticket; the mini ticket must still show this
        // device's Wonderdeep ticket.
        holdTicket("SKYR", 1, "device-2")
        holdTicket(size = 2)
        val ticket = serverTicket()
        app = launch()
        idle(5000) { miniTicket.isShown }
        assertTrue(texts(miniTicket).containsAll(listOf("Wonderdeep", "Group size: 2", hhmm(ticket, "originalTime"))))
        val tabs = app.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation_view)
        tabs.selectedItemId = R.id.card_navigation_graph
        idle()
        assertTrue(miniTicket.isShown)
        touch(miniTicket)
        opens(R.id.ticketFragment)
        // The mini ticket hides while the ticket screen is open.
        assertFalse(miniTicket.isShown)
        app.onBackPressed()
        opens(R.id.cardFragment)
        // Card → More → Today: the ticket opens on the tab that shows.
        listOf(R.id.more_navigation_graph, R.id.today_navigation_graph).forEach { tabs.selectedItemId = it; idle() }
        // An upward fling on the mini ticket also opens the ticket.
        touch(miniTicket, -400f)
        opens(R.id.ticketFragment)
    }

    @Test
    fun pushesWhileOpenUpdateTheTicketAndShowBanners() {
        holdTicket()
        app = launch()
        idle(5000) { miniTicket.isShown }
        // The queue is delayed 15 minutes on the server, so the pushed ticket carries the new
        // actualTime that the banner and ticket screen show.
        http("POST", "/Queue/delay?key=UNDE&minutes=15")
        fcm.onMessageReceived(push("QUEUE_DELAYED", "Wonderdeep is late", "Your new time is later."))
        idle(3000) { bannerShown() }
        see("Wonderdeep is late")
        see("New time " + hhmm(serverTicket(), "actualTime"))
        touch(banner)
        // Tapping the banner hides it and opens the ticket.
        assertFalse(bannerShown())
        opens(R.id.ticketFragment)
        assertEquals(hhmm(serverTicket(), "actualTime"), app.findViewById<TextView>(R.id.ticket_time).text.toString())
        app.onBackPressed()
        opens(R.id.todayFragment)

        fcm.onMessageReceived(push("TICKET_REMINDER_TIME_TO_GO", "Time to go", "Go to Wonderdeep now."))
        idle(3000) { bannerShown() }
        see("Time to go")
        app.findViewById<View>(R.id.message_close_button).performClick()
        assertFalse(bannerShown())

        http("POST", "/Queue/close?key=UNDE")
        fcm.onMessageReceived(push("TICKET_CANCELLED_QUEUE_CLOSED", "Wonderdeep closed", "Your ticket is cancelled."))
        idle(3000) { bannerShown() && "Closed" in texts(miniTicket) }
        see("Wonderdeep closed")
        assertTrue("Closed" in texts(miniTicket))
        // An upward fling dismisses the banner without leaving Today.
        touch(banner, -400f)
        assertFalse(bannerShown())
        assertEquals(R.id.todayFragment, screen())
        // Launching from the intent built from a push opens the ticket screen directly.
        app = launch(push("TICKET_REMINDER_PREPARE_TO_GO", "Get ready", "Soon your time.").toIntent())
        opens(R.id.ticketFragment)
        // Away from the ticket screen, which plays a used ticket's animation and then deletes it.
        app.onBackPressed()
        opens(R.id.todayFragment)

        // The ticket is marked scanned on the server before the TICKET_USED push, which changes
        // the local status to Used.
        http("POST", "/Ticket/scan?ticketCode=" + field(serverTicket(), "ticketCode"))
        fcm.onMessageReceived(push("TICKET_USED"))
        idle(3000) { runBlocking { dao.getTicket() }?.status == TicketStatus.Used }
        assertEquals(TicketStatus.Used, runBlocking { dao.getTicket() }?.status)
        // With its ticket used, the phone can queue again.
        openVirtualQueues()
        see("Get a ticket for Sky Rocket")
        tap("Get a ticket for Sky Rocket")
        see("Pick the size of your group")
        tap("OK")
        see("Sky Rocket")
        tap("1")
        see("Get ticket")
        tap("Get ticket")
        idle(5000) { "Created" in serverTicket() }
        // The new ticket is for Sky Rocket, so the used ticket did not block queuing again.
        assertEquals("SKYR", field(serverTicket(), "queueKey"))
    }
}
