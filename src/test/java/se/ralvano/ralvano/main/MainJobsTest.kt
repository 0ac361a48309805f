/*
 * Runs the whole app under Robolectric from launch against the stub server and checks the app-wide
 * jobs: settings work, the More tab's links, the queue button on an attraction page, analytics for
 * saved cards, the rate prompt after adding a card and the path through a denied location
 * permission. Each test starts MainActivity, taps by visible text and waits with `idle` until a
 * screen or work condition holds, then asserts. The helpers below find the current tab's
 * navigation controller and the web view on screen. RecordedAnalytics stands in for the analytics
 * class in one test, collecting logged events in a static list that the test clears first.
 */
package se.ralvano.ralvano.main

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import se.ralvano.ralvano.R
import se.ralvano.ralvano.StubServerRule
import se.ralvano.ralvano.card.model.squash
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.idle
import se.ralvano.ralvano.launchApp
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.screen
import se.ralvano.ralvano.tapText
import se.ralvano.ralvano.texts

/** The app-wide jobs (issue 10), each run from the app's start against the stub server (park.json, cards.json, queues.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class MainJobsTest {
    @get:Rule val server = StubServerRule()
    /**
     * Robolectric's application, used for WorkManager, shared preferences, the database and for
     * reading the activities the app starts.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun settingsAreFetchedAtStartAndOnEveryResumeAndTodayShowsThem() {
        // setup() takes the activity through creation to a resumed, visible state, so start-time
        // and first-resume work gets enqueued.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Counts only SUCCEEDED work tagged "settingsTag": 2 after launch means one run at start
        // plus one at the first resume.
        val settingsRuns = { WorkManager.getInstance(app).getWorkInfosByTag("settingsTag").get().count { it.state == WorkInfo.State.SUCCEEDED } }
        idle(5000) { settingsRuns() == 2 && "Next year's season cards are on sale now." in texts(controller.get().screen.requireView()) }
        // An exact 2, not at least 2, so an extra fetch at launch fails the test.
        assertEquals(2, settingsRuns())
        assertTrue(texts(controller.get().screen.requireView()).containsAll(listOf("Next year's season cards are on sale now.", "Buy a season card")))
        // Leaving and returning must add exactly one run, from the resume, making 3.
        controller.pause().stop().restart().start().resume()
        idle(5000) { settingsRuns() == 3 }
        assertEquals(3, settingsRuns())
    }

    @Test
    fun moreTabListsTheLinksAndOpensOneInTheWebViewAboveTheTabs() {
        val activity = launchApp()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // Selecting the More graph's id switches tabs, as a tap on the tab would.
        tabs.selectedItemId = R.id.more_navigation_graph
        idle(5000) { "Privacy" in texts(activity.screen.requireView()) }
        // Exact list: the four link titles in order and no other text on the screen.
        assertEquals(listOf("Opening hours", "Tickets and prices", "Getting here", "Privacy"), texts(activity.screen.requireView()))
        tapText(activity.screen.requireView(), "Tickets and prices")
        assertEquals(R.id.moreWebViewFragment, navController(activity).currentDestination?.id)
        // The link already has a lang query, so the app-view flag is joined with '&' (see
        // appViewFlagIsAddedToTheUrlsQuery).
        assertEquals("http://localhost:8089/pages/tickets?lang=en&appview=true", shadowOf(webView(activity)).lastLoadedUrl)
        assertTrue(activity.findViewById<View>(R.id.bottom_navigation_view).isShown)
        // The tab keeps its screen while another tab shows.
        listOf(R.id.today_navigation_graph, R.id.more_navigation_graph).forEach { tabs.selectedItemId = it; idle() }
        // Switching to Today and back must leave the More tab on its web view, not reset it to the
        // list.
        assertEquals(R.id.moreWebViewFragment, navController(activity).currentDestination?.id)
        activity.onBackPressed(); idle()
        assertEquals(R.id.moreFragment, navController(activity).currentDestination?.id)
        // Four texts means the list shows only the links again.
        assertEquals(4, texts(activity.screen.requireView()).size)
    }

    @Test
    fun attractionPageWithAVirtualQueueShowsTheQueueButtonOnceLoaded() {
        val activity = launchApp()
        tapText(activity.screen.requireView(), "All attractions")
        // The list keeps its spinner for at least half a second of the app's clock.
        idle(5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); "Sky Rocket" in texts(activity.screen.requireView()) }
        tapText(activity.screen.requireView(), "Sky Rocket")
        val web = webView(activity)
        // This page has no query of its own, so the flag starts one with '?'.
        assertEquals("http://localhost:8089/pages/sky-rocket?appview=true", shadowOf(web).lastLoadedUrl)
        // Looked up once and kept, so the later checks see the same button that was hidden before
        // the page finished.
        val button = activity.screen.requireView().findViewById<View>(R.id.virtual_queue_button)
        // The browser engine reports the finished page.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The button shows only after onPageFinished; the label carries the attraction's title.
        idle(5000) { button.isShown && "Get a ticket for Sky Rocket" in texts(button) }
        assertEquals(listOf("Get a ticket for Sky Rocket"), texts(button))
        // Left before a page finished: its late report finds the list, not the page, on screen.
        activity.onBackPressed(); idle()
        // The stale report arrives while the list is on screen; the assertion checks it leaves the
        // list in place.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        idle()
        assertTrue("Sky Rocket" in texts(activity.screen.requireView()))
    }

    @Test
    @Config(shadows = [RecordedAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
    fun cardInfoWorkerLogsTheNumberAndTypesOfTheSavedCards() {
        // The events list lives in a companion object and so outlives a single test; it is emptied
        // first.
        RecordedAnalytics.events.clear()
        // A device runs workers on WorkManager's background executor; TestApp runs them on the enqueuing (main) thread, where Room refuses to read.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTaskExecutor(SynchronousExecutor()), true))
        // Saves two cards fetched from the stub, each through squash; `worker` keeps the Room
        // insert off the main thread, and the `!!` fail the test on an empty body or a null squash
        // result.
        worker { listOf("1000000017", "1000000041").forEach { dao().insert(squash(api().ralvanoApi.cardInformation(it).execute().body()!!)!!) } }
        // The card-info worker only sees the two saved cards because they are inserted before
        // launch.
        launchApp()
        idle(5000) { RecordedAnalytics.events.any { it.first == "number_of_season_cards" } }
        // single() also checks that the event was logged exactly once; its bundle must not be
        // null.
        val params = RecordedAnalytics.events.single { it.first == "number_of_season_cards" }.second!!
        assertEquals(2, params.getInt("number_of_cards"))
        // Card types are joined with ", " into one string.
        assertEquals("gold card, silver card", params.getString("type_of_card"))
    }

    @Test
    fun addingACardAsksForARatingAndOkOpensTheStorePage() {
        val activity = launchApp()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.card_navigation_graph
        idle()
        tapText(activity.screen.requireView(), "Add a season card")
        tapText(activity.screen.requireView(), "Type the card number")
        activity.screen.requireView().findViewById<EditText>(R.id.card_number).setText("1000000017")
        idle()
        tapText(activity.screen.requireView(), "Add card")
        // No dialog may be showing yet; the `== true` treats a missing dialog as not yet done.
        idle(5000) { ShadowDialog.getLatestDialog()?.let { "Enjoying the app?" in texts(it.window!!.decorView) } == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Title, message and the three buttons, in that order.
        assertEquals(listOf("Enjoying the app?", "Please take a moment to rate it in the store.", "No thanks", "Later", "Rate"), texts(dialog.window!!.decorView))
        // The positive button is "Rate".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Takes the intent the app started for the store, so each intent is checked once.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=se.ralvano.ralvano", store.dataString)
        val next = app.getSharedPreferences("RateAppPreferences", 0).getLong("NextLaunchTimeKey", 0)
        // After "Rate" the next prompt is set 90 days ahead: (next - now) / 86,400,000 ms per day
        // ≈ 90, within 0.01 day; an unset key (0) would give a large negative value and fail.
        assertEquals(90.0, (next - System.currentTimeMillis()) / 86_400_000.0, 0.01)
    }

    @Test
    fun locationPermissionDeniedForGoodLeadsToTheSettingsButton() {
        val activity = launchApp()
        tapText(activity.screen.requireView(), "All attractions")
        idle(5000) { "Distance" in texts(activity.screen.requireView()) }
        tapText(activity.screen.requireView(), "Distance")
        // The first tap shows the app's own explanation dialog before any system request.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Location", "Your location is used to show what is near you.", "Not now", "OK"), texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Only fine location is requested; the shadow keeps the request code and names for the
        // reply below.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The system dialog: the user denies and ticks "don't ask again", so no rationale is offered any more.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // The denial is recorded, so later taps know the permission was asked before.
        assertTrue(PermissionSettings.isAskedBefore(Manifest.permission.ACCESS_FINE_LOCATION))
        // Switching sort away and back repeats the request; asked before and with no rationale,
        // the dialog now offers the settings page instead.
        tapText(activity.screen.requireView(), "Name")
        tapText(activity.screen.requireView(), "Distance")
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Open settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    private fun dao() = RalvanoDatabase.getInstance(app).cardInfoDatabaseDao()

    /**
     * Runs block on a fresh single thread and waits for its result; an exception from block
     * reaches the caller wrapped by get().
     */
    private fun <T> worker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * The primary navigation fragment is the selected tab's NavHostFragment; the cast fails if no
     * tab host is primary.
     */
    private fun navController(activity: MainActivity) = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    /**
     * Looks up the id today_web_view in whatever screen is current; both web page screens in these
     * tests use it.
     */
    private fun webView(activity: MainActivity): WebView = activity.screen.requireView().findViewById(R.id.today_web_view)
}

/** Google's analytics backend: records the events the app logs. */
@Implements(FirebaseAnalytics::class)
class RecordedAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // Replaces the real logging: each call only appends the name and bundle, in call order.
        events += name to params
    }

    companion object {
        val events = mutableListOf<Pair<String, Bundle?>>()
    }
}
