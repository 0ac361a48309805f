/*
 * Drives the Today tab under Robolectric: the dashboard and today's program, the calendar for
 * chosen days, the attractions list with sorting, filter, favourites and live queue times, and
 * distance sorting from a location fix, plus plain checks of program splitting, the earlier-events
 * button and queue-time order. Some tests fix Joda's clock, and the @After hook sets it back so
 * the fixed time cannot leak into later tests. Screen checks poll through waitFor, which also
 * moves the main looper's clock, and extension helpers read texts and RecyclerView rows from the
 * current screen. Where no view offers a handle, the tests reach private fields by reflection: the
 * calendar's date listener, the location callback and the stub server's park data.
 */
package se.ralvano.ralvano.today

import android.Manifest
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.CalendarView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.tabs.TabLayout
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import se.ralvano.ralvano.*
import se.ralvano.ralvano.find.CurrentLocationListener
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.WebViewFragment
import se.ralvano.ralvano.main.WebViewFragmentArgs
import se.ralvano.ralvano.today.view.AttractionsFragment
import se.ralvano.ralvano.today.view.CalendarFragment
import se.ralvano.ralvano.today.view.TodayFragment
import se.ralvano.ralvano.today.adapter.TodaysProgramAdapter
import se.ralvano.ralvano.today.model.*
import se.ralvano.ralvano.today.viewmodel.TodayViewModel
import org.joda.time.DateTime
import java.time.DayOfWeek
import java.time.Duration

/** The Today tab's jobs against the stub server (stubs/server/data/calendar.json, park.json). */
@RunWith(RobolectricTestRunner::class)
class TodayJobsTest {
    @get:Rule val server = StubServerRule()

    @After fun realClock() = DateTimeUtils.setCurrentMillisSystem()

    /** Runs the app, its clock too (animations, delayed posts), until [done] holds; fails if it never does. */
    private fun waitFor(done: () -> Boolean) {
        // Each poll moves the looper clock 100 ms, so delayed posts and animations run, within a
        // limit of 10000.
        idle(10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
        // Fails here if the wait ended without done holding.
        assertTrue(done())
    }

    /**
     * True when every given text appears somewhere in the view tree, in any order.
     */
    private fun View.shows(vararg text: String) = texts(this).containsAll(text.toList())
    private fun MainActivity.view(id: Int) = screen.requireView().findViewById<View>(id)
    /**
     * Searches only the rows laid out now and takes the first whose texts contain text; none found
     * throws.
     */
    private fun MainActivity.row(list: Int, text: String): View {
        val rows = view(list) as RecyclerView
        return (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains(text) }
    }
    /**
     * Lays the list out 20000 px tall so every item gets a row view, then gives each row's first
     * text, which the tests compare with titles.
     */
    private fun MainActivity.rows(list: Int) = (view(list) as RecyclerView).let { rows ->
        rows.layout(rows.left, rows.top, rows.right, rows.top + 20000)
        (0 until rows.childCount).map { texts(rows.getChildAt(it)).first() }
    }
    /**
     * Reads the url argument of the current WebViewFragment; the cast fails on any other screen.
     */
    private fun MainActivity.webUrl() = WebViewFragmentArgs.fromBundle((screen as WebViewFragment).requireArguments()).url

    @Test
    fun todayShowsProgramDashboardBannerAndLinks() {
        // Fixes Joda's clock at 13:00 today, so a 12:30 show has already passed.
        DateTimeUtils.setCurrentMillisFixed(LocalDate.now().toDateTime(LocalTime(13, 0)).millis)
        val closed = java.time.LocalDate.now().dayOfWeek == DayOfWeek.MONDAY // calendar.json: Mondays closed, other days a 12:30 magic show
        val activity = launchApp()
        val today = activity.screen.requireView()
        waitFor { today.shows("21°", "Next year's season cards are on sale now.") }
        // Header is "Today, " plus the day and full month name in lower case.
        assertEquals("Today, " + LocalDate.now().toString("d MMMM").lowercase(), (activity.view(R.id.fragment_today_date) as android.widget.TextView).text)
        assertTrue(today.shows("Buy a season card", "Opening hours", "Weather"))
        assertTrue(listOf(R.id.superfour, R.id.underlandet, R.id.all_virtual_queues).all { activity.view(it).isShown })
        if (closed) {
            assertTrue(today.shows("The park is closed today"))
            assertFalse(activity.view(R.id.earlier_today).isShown)
        } else {
            // At 13:00 the passed 12:30 show stays hidden until "Earlier today" is pressed.
            assertFalse(today.shows("Magic show"))
            assertTrue(today.shows("Earlier today"))
            activity.view(R.id.earlier_today).performClick(); idle()
            assertTrue(today.shows("12:30", "Little Stage", "Magic show"))
            // Once every event shows, the button hides.
            assertFalse(activity.view(R.id.earlier_today).isShown)
        }
        activity.view(R.id.call_to_action_care).performClick(); idle()
        // The argument holds the plain page URL, without the app-view flag.
        assertEquals("http://localhost:8089/pages/care", activity.webUrl())
    }

    @Test
    fun calendarShowsChosenDaysAndOpensEventLinks() {
        val activity = launchApp()
        activity.view(R.id.fragment_today_date).performClick(); idle()
        assertTrue(activity.screen is CalendarFragment)
        val calendar = activity.screen.requireView()
        // Waits for today's date as weekday, day, month and year.
        waitFor { calendar.shows(LocalDate.now().toString("EEEE d MMMM y")) }
        val picker = activity.view(R.id.calendar_view) as CalendarView
        // Calls the fragment's own listener, as a tap on a day would; CalendarView counts months
        // from 0 and Joda from 1, hence the -1.
        val choose = { date: LocalDate ->
            val listener = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(activity.screen, "dateChangeListener")
            listener.onSelectedDayChange(picker, date.year, date.monthOfYear - 1, date.dayOfMonth)
        }
        // Monday of next week (Joda's day 1), a closed day in calendar.json.
        val monday = LocalDate.now().plusWeeks(1).withDayOfWeek(1)
        choose(monday)
        waitFor { calendar.shows(monday.toString("EEEE d MMMM y"), "Closed", "The park is closed today") }
        // Wednesday of the same week, an open day with shows.
        val wednesday = monday.plusDays(2)
        choose(wednesday)
        waitFor { calendar.shows(wednesday.toString("EEEE d MMMM y"), "Open 11:00-20:00", "Magic show", "Afternoon parade") }
        activity.row(R.id.fragment_calendar_todays_program_recycler_view, "Afternoon parade").performClick(); idle()
        assertEquals("http://localhost:8089/pages/parade", activity.webUrl())
        activity.onBackPressed(); idle()
        // Back leaves the event page; the close button then leaves the calendar for Today.
        activity.view(R.id.closeButton).performClick(); idle()
        assertTrue(activity.screen is TodayFragment)
    }

    @Test
    fun attractionsListSortsFiltersAndFavourites() {
        val activity = launchApp()
        // The favourites row's add entry opens the full attractions list.
        activity.row(R.id.favored_attractions_recycler_view, "+ Add favourite").performClick(); idle()
        val list = R.id.all_attractions_recycler_view
        // Waits for all six attractions; the first tab lists them by name.
        waitFor { activity.screen is AttractionsFragment && activity.rows(list).size == 6 }
        assertEquals(listOf("Carousel Royale", "Little Trains", "Sky Rocket", "Thunder Drop", "Tidal Splash", "Wonderdeep"), activity.rows(list))
        (activity.view(R.id.all_attractions_tab_layout) as TabLayout).getTabAt(1)!!.view.performClick(); idle()
        assertEquals(listOf("Little Trains", "Carousel Royale", "Tidal Splash", "Wonderdeep", "Sky Rocket", "Thunder Drop"), activity.rows(list))
        activity.view(R.id.filter_switcher).performClick(); idle()
        // The filter switch keeps three of the six.
        assertEquals(listOf("Tidal Splash", "Wonderdeep", "Sky Rocket"), activity.rows(list))

        // Kept as a View: after later list changes RecyclerView may bind it to another ride.
        val row = activity.row(list, "Tidal Splash")
        row.findViewById<View>(R.id.attraction_item_favourite).performClick()
        waitFor { activity.window.decorView.shows("Tidal Splash added to your favourites") }
        // Off again; by name the same row shows another ride, and its heart acts for that ride alone.
        activity.row(list, "Tidal Splash").findViewById<View>(R.id.attraction_item_favourite).performClick()
        waitFor { activity.window.decorView.shows("Tidal Splash removed from your favourites") }
        (activity.view(R.id.all_attractions_tab_layout) as TabLayout).getTabAt(0)!!.view.performClick(); idle()
        assertEquals(listOf("Sky Rocket", "Tidal Splash", "Wonderdeep"), activity.rows(list))
        // The kept view now shows Sky Rocket, so its heart must act for Sky Rocket and not Tidal
        // Splash.
        assertEquals("Sky Rocket", texts(row).first())
        row.findViewById<View>(R.id.attraction_item_favourite).performClick()
        waitFor { activity.window.decorView.shows("Sky Rocket added to your favourites") }
        activity.rows(list) // laid out again after the list changed
        activity.row(list, "Wonderdeep").performClick(); idle()
        assertEquals("http://localhost:8089/pages/wonderdeep", activity.webUrl())
        activity.onBackPressed(); idle()
        activity.view(R.id.toolbar_close_button).performClick()
        // Today's favourites show Sky Rocket and its 35-40 min wait; Tidal Splash was removed, so
        // it is absent.
        waitFor { activity.screen is TodayFragment && activity.view(R.id.favored_attractions_recycler_view).shows("Sky Rocket", "35-40 min", "+ Add favourite") }
        assertFalse(activity.view(R.id.favored_attractions_recycler_view).shows("Tidal Splash"))
        // The queue shortens; back in the app, the favourite shows its new time.
        ReflectionHelpers.getField<JsonObject>(server.server, "park").getAsJsonArray("attractions").map { it.asJsonObject }
            .first { it["title"].asString == "Sky Rocket" }.add("state", JsonParser.parseString("""{"minWaitTime": 5, "maxWaitTime": 10, "status": "5-10 min", "isOpen": true}"""))
        // Leaving and returning makes the app fetch again, showing the new time without a
        // relaunch.
        activity.controller.pause().resume()
        waitFor { activity.view(R.id.favored_attractions_recycler_view).shows("Sky Rocket", "5-10 min") }
    }

    @Test
    fun distanceSortAsksForLocationThenSortsByTheFix() {
        val activity = launchApp()
        activity.view(R.id.all_attractions_button).performClick(); idle()
        val list = R.id.all_attractions_recycler_view
        waitFor { activity.screen is AttractionsFragment && activity.rows(list).size == 6 }
        (activity.view(R.id.all_attractions_tab_layout) as TabLayout).getTabAt(2)!!.view.performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.window!!.decorView.shows("Location", "Your location is used to show what is near you."))
        // The list stays in name order while the dialog is up.
        assertEquals("Carousel Royale", activity.rows(list).first())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // the system's permission dialog, then Play services' fix by the park's north-east corner
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Grants the permission, then hands the fragment the system's reply: code 101 and result 0
        // (PERMISSION_GRANTED).
        activity.screen.onRequestPermissionsResult(101, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        // Takes the private callback of the listener singleton and feeds it one fix directly.
        val callback = ReflectionHelpers.getField<LocationCallback>(CurrentLocationListener.getInstance(activity), "locationCallback")
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 59.3030; longitude = 14.1050 })))
        idle()
        // Nearest ride to the fix first.
        assertEquals(listOf("Sky Rocket", "Thunder Drop", "Wonderdeep", "Tidal Splash", "Carousel Royale", "Little Trains"), activity.rows(list))
    }

    @Test
    fun programSplitsPassedEventsAndShowsClosedDays() {
        val context = RuntimeEnvironment.getApplication()
        // Every event is on "Stage", headed "Show " plus its time.
        val show = { time: String -> Event(1, "Stage", time, "Show $time", "", null) }
        // A day holding the given show times and the closed flag.
        fun day(closed: Boolean, vararg times: String) =
            CalendarEvent("", "", "", DateTime.now(), "", null, ArrayList(times.map(show)), null, null, closed, false)
        // Passed to the adapter as "now".
        val at13 = DateTime.now().withTime(13, 0, 0, 0)
        val headings = { calendarDay: CalendarEvent, all: Boolean ->
            TodaysProgramAdapter.getProgramListItemsToShow(calendarDay, context, all, at13).map { (it as? Event)?.heading ?: it } }
        // an event starting now has passed; all of them once "Earlier today" is pressed
        assertEquals(listOf("Show 15:30"), headings(day(false, "10:00", "13:00", "15:30"), false))
        assertEquals(listOf("Show 10:00", "Show 13:00", "Show 15:30"), headings(day(false, "10:00", "13:00", "15:30"), true))
        // Closed with no events: a single closed-park notice.
        assertEquals(listOf(NoEvent("The park is closed today")), headings(day(true), false))
        // Closed but with an event: the event shows and no notice.
        assertEquals(listOf("Show 15:30"), headings(day(true, "15:30"), false))
        // Open with no events: nothing at all.
        assertEquals(emptyList<Any>(), headings(day(false), false))

        // showEarlierEventsButton reads Joda's clock, so it is fixed at 13:00 here.
        DateTimeUtils.setCurrentMillisFixed(at13.millis)
        // A passed event (12:30) while not showing all: the button shows.
        assertTrue(TodayViewModel.showEarlierEventsButton(false, arrayListOf(day(false, "12:30", "15:00"))))
        // The first argument true hides it.
        assertFalse(TodayViewModel.showEarlierEventsButton(true, arrayListOf(day(false, "12:30", "15:00"))))
        // Only the first day counts; its 15:00 show hasn't passed, and the 09:00 one lies in the
        // second day.
        assertFalse(TodayViewModel.showEarlierEventsButton(false, arrayListOf(day(false, "15:00"), day(false, "09:00"))))
        // A closed day with no events: no button.
        assertFalse(TodayViewModel.showEarlierEventsButton(false, arrayListOf(day(true))))
    }

    @Test
    fun queueTimeOrderPutsOpenShortWaitsFirst() {
        // A ride that differs only by title and queue state.
        val ride = { title: String, state: State? ->
            Attraction(1, null, title, "attraction", Coordinates(0.0, 0.0), null, null, state, null, null, null, null, false, null, null) }
        val rides = arrayListOf(ride("No state", null), ride("Closed", State(0, 0, "Closed", false)),
            ride("B 10", State(5, 10, "5-10 min", true)), ride("A 10", State(5, 10, "5-10 min", true)), ride("Short", State(0, 5, "0-5 min", true)))
        // Open rides come first, shortest maximum wait first, with ties by title (A 10 before B
        // 10); closed rides come next and rides without a state last.
        assertEquals(listOf("Short", "A 10", "B 10", "Closed", "No state"), rides.sortByQueueTime().map { it.title })
    }
}
