/*
 * Exercises the Find tab against the stub server using a GoogleMap built over TestMap. TestMap
 * answers the map's delegate interfaces through dynamic proxies and records markers, ground
 * overlays and camera moves, so tests can check what the app drew and play marker taps. findReady
 * selects the tab, hands FindFragment a fresh TestMap through onMapReady and waits for the sheet
 * to fill. It must be called again whenever the Find screen is shown anew, since find and map are
 * reassigned only there. The last tests check filter queries, draft copies and sorting without any
 * screen.
 */
package se.ralvano.ralvano.find

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.model.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.ralvano.ralvano.*
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.find.model.*
import se.ralvano.ralvano.find.view.DiscreteSeekBar
import se.ralvano.ralvano.find.view.FindFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.WebViewFragment
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragment

/**
 * Returned by an act callback to mean "not handled", so stand falls back to its default. Null
 * cannot serve, because null is a real answer.
 */
private val NONE = Any()

/** A no-op [type]; [act] answers the calls it knows. */
@Suppress("UNCHECKED_CAST")
private fun <T> stand(type: Class<T>, act: (Method, Array<out Any?>) -> Any? = { _, _ -> NONE }): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
        val args = a ?: emptyArray()
        // equals and hashCode work by identity and toString gives the type's simple name, so
        // proxies behave in lists and identity checks.
        if (m.declaringClass == Any::class.java) when (m.name) {
            "equals" -> self === args[0]; "hashCode" -> System.identityHashCode(self); else -> type.simpleName
        } else act(m, args).takeIf { it !== NONE } ?: when (m.returnType) {
            // Unhandled calls get false, 0 or 0f for those primitive returns, another stand for an
            // interface return, and null otherwise.
            java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; java.lang.Float.TYPE -> 0f
            else -> if (m.returnType.isInterface) stand(m.returnType) else null
        }
    } as T

/**
 * Unwraps an ObjectWrapper; any other argument fails the cast.
 */
private fun unwrap(o: Any?): Any? = ObjectWrapper.unwrap<Any?>(o as IObjectWrapper)

/** Plays Play services' part: a GoogleMap that keeps the markers, overlays and camera the app gives it. */
class TestMap {
    // One marker the app added. It keeps its options and provides the delegate handed back from
    // addMarker.
    inner class Pin(val options: MarkerOptions) {
        var tag: Any? = null
        /**
         * The icon as the stubbed descriptor factory wrapped it, its first argument, such as a
         * drawable resource id.
         */
        var icon: Any? = options.icon?.let { unwrap(it.zzb()) }
        /**
         * Matches calls by name plus argument count. One-argument zze stores the tag and zzk
         * returns it; one-argument zzg replaces the icon. One-argument zzj compares with this
         * delegate, zero-argument zzj gives an identity hash, and remove drops the pin from pins.
         */
        val delegate: zzt = stand(zzt::class.java) { m, a ->
            when (m.name + a.size) {
                "getPosition0" -> options.position
                "zze1" -> { tag = a[0]; null }
                "zzk0" -> tag
                "zzg1" -> { icon = unwrap(a[0]); null }
                "zzj1" -> a[0] === self
                "zzj0" -> System.identityHashCode(this)
                "remove0" -> { pins.remove(this); null }
                else -> NONE
            }
        }
        /**
         * A getter, so the delegate's lambda reads delegate at call time, after it has been
         * assigned.
         */
        private val self get() = delegate
        /**
         * The tag the app set, unwrapped and read as a MapItemNeeds; a pin with no tag fails here.
         */
        val title get() = (unwrap(tag) as MapItemNeeds).title
    }

    // Every marker currently on the map, in the order added.
    val pins = mutableListOf<Pin>()
    val overlays = mutableListOf<GroundOverlayOptions>()
    // The argument list of the last camera update passed to moveCamera or animateCamera.
    var camera: List<Any?> = emptyList()
    // Set when the app registers its marker listener; click fails if none was set.
    private var markerClick: zzar? = null

    // Hands both static factories stand delegates. With these, each camera update wraps the list
    // of its factory arguments, and each descriptor wraps its first argument or 0.
    init {
        CameraUpdateFactory.zza(stand(ICameraUpdateFactoryDelegate::class.java) { _, a -> ObjectWrapper.wrap(a.toList()) })
        BitmapDescriptorFactory.zza(stand(zze::class.java) { _, a -> ObjectWrapper.wrap(a.firstOrNull() ?: 0) })
    }

    // addMarker records a Pin and returns its delegate; addGroundOverlay records the options;
    // camera calls store the unwrapped argument list; the click listener is kept. Every other call
    // gets stand's default.
    @Suppress("UNCHECKED_CAST")
    val map = GoogleMap(stand(IGoogleMapDelegate::class.java) { m, a ->
        when (m.name) {
            "addMarker" -> Pin(a[0] as MarkerOptions).also { pins.add(it) }.delegate
            "addGroundOverlay" -> { overlays.add(a[0] as GroundOverlayOptions); NONE }
            "animateCamera", "moveCamera" -> { camera = unwrap(a[0]) as List<Any?>; null }
            "setOnMarkerClickListener" -> { markerClick = a[0] as zzar?; null }
            else -> NONE
        }
    })

    // Plays a tap on the first pin with that title, through the app's own listener.
    fun click(title: String) = markerClick!!.zza(pins.first { it.title == title }.delegate)
    fun icon(title: String) = pins.first { it.title == title }.icon
}

/** The Find tab's jobs from the app's start against the stub server (park.json), then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class FindJobsTest {
    @get:Rule val server = StubServerRule()
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The six attractions in name order, the sheet's first tab.
     */
    private val byName = listOf("Carousel Royale", "Little Trains", "Sky Rocket", "Thunder Drop", "Tidal Splash", "Wonderdeep")

    /**
     * Reassigned by each findReady; stale after the Find screen is shown anew until findReady runs
     * again.
     */
    private lateinit var find: FindFragment
    private lateinit var map: TestMap

    /** Taps the Find tab (or takes the Find screen shown again) and plays the map's ready call. */
    private fun MainActivity.findReady() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.find_navigation_graph
        idle()
        // The shown fragment; the cast fails if selecting the tab showed anything else.
        find = screen as FindFragment
        map = TestMap()
        // Plays the ready callback a real map view would give.
        find.onMapReady(map.map)
        // Waits until the stub server's items fill the sheet.
        idle(5000) { sheetTitles().isNotEmpty() }
    }

    private fun <T : View> v(id: Int): T = find.requireView().findViewById(id)
    /**
     * Lays the list out 20000 pixels tall, so the RecyclerView binds every row rather than one
     * screen's worth.
     */
    private fun sheet() = v<RecyclerView>(R.id.bottom_sheet_contents_recycler_view).apply { layout(left, top, right, top + 20000) }
    private fun sheetTitles() = (0 until sheet().childCount).map { sheet().getChildAt(it).findViewById<TextView>(R.id.attraction_item_title).text.toString() }
    private fun detail() = texts(v(R.id.detail_view))
    private fun tab(i: Int) { v<TabLayout>(R.id.sheet_tab_layout).getTabAt(i)!!.view.performClick(); idle() }
    private fun View.withText(text: String): View = firstView { it is TextView && it.text.toString() == text }!!
    /**
     * Depth-first search that returns the first matching view, this view included.
     */
    private fun View.firstView(p: (View) -> Boolean): View? =
        if (p(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstView(p) } }
    /**
     * Declines the location prompt; does nothing when the newest dialog is not an AlertDialog.
     */
    private fun dismissLocationDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_NEGATIVE)?.performClick()

    @Test
    fun findLoadsFirstGroupAndKeepsOverlay() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launchApp().findReady()
        idle(5000) { map.overlays.isNotEmpty() }
        assertEquals(byName, sheetTitles())
        // Pins may be added in any order, so both lists are sorted before comparing.
        assertEquals(byName.sorted(), map.pins.map { it.title }.sorted())
        var row: MapOverlay? = null
        // The overlay row is read on a separate thread that is joined at once, keeping the query
        // off the main thread.
        Thread { row = RalvanoDatabase.getInstance(app).mapOverlayDao().getSingle() }.apply { start(); join() }
        assertTrue(File(row!!.localStoragePath!!).length() > 0)
        // The overlay spans the bounds the stub data gives. Its image is the kept file's path, as
        // the stubbed descriptor factory wrapped it.
        assertEquals(LatLngBounds(LatLng(59.296, 14.094), LatLng(59.304, 14.106)), map.overlays.single().bounds)
        assertEquals(row!!.localStoragePath, unwrap(map.overlays.single().image.zzb()))

        // The next start draws the kept image on its new map.
        launchApp().findReady()
        // A fresh TestMap starts with no overlays, so this one must come from the kept file.
        idle(3000) { map.overlays.isNotEmpty() }
        assertEquals(row!!.localStoragePath, unwrap(map.overlays.single().image.zzb()))
    }

    @Test
    fun sheetSortsByTabsAndCenterAsksForLocation() {
        val activity = launchApp()
        activity.findReady()
        // The first opening asks about location. Declining here lets the center button's own
        // prompt be checked.
        dismissLocationDialog()
        v<View>(R.id.center).performClick(); idle()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Location", "Your location is used to show what is near you."), texts(ask.window!!.decorView).take(2))
        // Accepting the explanation leads to a runtime request for fine location only.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric does not deliver permission results by itself, so the grant is played by
        // calling the fragment directly.
        find.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val listener = CurrentLocationListener.getInstance(app)!!
        // Pulls the listener's private LocationCallback by reflection and feeds it one fix inside
        // the park.
        val callback = CurrentLocationListener::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(listener) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 59.2967; longitude = 14.0967 })))
        idle()

        tab(1)
        // With a fix known, tabs 1 and 2 reorder the rides; the two orders differ only in their
        // last two titles.
        assertEquals(listOf("Little Trains", "Carousel Royale", "Tidal Splash", "Wonderdeep", "Sky Rocket", "Thunder Drop"), sheetTitles())
        tab(2)
        assertEquals(listOf("Little Trains", "Carousel Royale", "Tidal Splash", "Wonderdeep", "Thunder Drop", "Sky Rocket"), sheetTitles())
        tab(0)
        assertEquals(byName, sheetTitles())
        v<View>(R.id.center).performClick(); idle()
        // With a known location, centring moves the camera to that fix.
        assertEquals(LatLng(59.2967, 14.0967), (map.camera.single() as CameraPosition).target)
    }

    @Test
    fun detailsFromRowAndMarkerOpenPageAndQueue() {
        val activity = launchApp()
        activity.findReady()
        dismissLocationDialog()
        // Row 1 is Little Trains in name order.
        sheet().getChildAt(1).performClick(); idle()
        assertEquals(listOf("Little Trains", "0-5 min · 11:00-18:00 · Under 120 cm, or with an adult", "- m", "Close",
            "A slow train for the youngest visitors.", "More info"), detail())
        // The detail view takes the place of the sheet's tabs.
        assertFalse(v<View>(R.id.fragment_map_bottom_sheet_tab_content).isShown)
        // The selected item's marker gets the big icon; selecting another item gives the first one
        // back its normal icon.
        assertEquals(R.drawable.ic_marker_attraction_big, map.icon("Little Trains"))

        map.click("Sky Rocket"); idle()
        assertEquals(listOf("Sky Rocket", "Virtual queue"), detail().filter { it == "Sky Rocket" || it == "Virtual queue" })
        assertEquals(R.drawable.ic_marker_attraction, map.icon("Little Trains"))
        assertEquals(R.drawable.ic_marker_attraction_big, map.icon("Sky Rocket"))
        v<View>(R.id.detail_more_info).performClick(); idle()
        val page = activity.screen as WebViewFragment
        // More info opens the web screen with the attraction's page, name and queue id as
        // arguments.
        assertEquals(listOf("http://localhost:8089/pages/sky-rocket", "Sky Rocket", "SKYR"),
            listOf("url", "attractionName", "virtualQueueId").map { page.requireArguments().getString(it) })

        // Back shows Find anew, so findReady plays a new map; the kept overlay must then be added
        // exactly once.
        activity.onBackPressed()
        activity.findReady()
        idle(3000) { map.overlays.isNotEmpty() }
        assertEquals(1, map.overlays.size)
        map.click("Sky Rocket"); idle()
        v<View>(R.id.detail_virtual_queue).performClick(); idle()
        // An onboarding dialog may come before the queue screen; it is closed when present.
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.onboarding_ok_button)?.performClick(); idle()
        assertEquals("SKYR", (activity.screen as GetTicketFragment).requireArguments().getString("virtualQueueId"))
    }

    @Test
    fun searchListsMatchesFromThreeLettersAndOpensDetails() {
        launchApp().findReady()
        dismissLocationDialog()
        v<View>(R.id.search_button).performClick(); idle()
        val dialog = find.childFragmentManager.findFragmentByTag("SearchDialogFragment") as DialogFragment
        val input = dialog.requireView().findViewById<TextView>(R.id.search_input)
        // Two letters list nothing but the typed text; from three letters, matches appear.
        input.text = "ro"; idle()
        assertEquals(listOf("ro"), texts(dialog.requireView()))
        input.text = "kio"; idle()
        assertEquals(listOf("kio", "Corner Kiosk"), texts(dialog.requireView()))
        // Choosing a result closes the dialog and opens its details. The item gets its own pin
        // while shown (7 with the six attractions), which is removed on close.
        dialog.requireView().findViewById<RecyclerView>(R.id.search_results).getChildAt(0).performClick(); idle()
        assertFalse(dialog.isAdded)
        assertEquals("Corner Kiosk", detail().first())
        assertEquals(7, map.pins.size)
        v<View>(R.id.detail_close).performClick(); idle()
        assertEquals(6, map.pins.size)
        assertTrue(v<View>(R.id.fragment_map_bottom_sheet_tab_content).isShown)
    }

    @Test
    fun filtersCountApplyChipsAndClose() {
        val activity = launchApp()
        activity.findReady()
        dismissLocationDialog()
        fun open() { v<View>(R.id.filters_button).performClick(); idle() }
        fun groups() = activity.screen.requireView().findViewById<RecyclerView>(R.id.filter_groups).apply { layout(left, top, right, top + 20000) }
        fun count() = activity.screen.requireView().findViewById<TextView>(R.id.apply_filter_button)
        // Waits on the apply button's count, since the preview count arrives from the server.
        fun tap(text: String, result: String) { groups().withText(text).performClick(); idle(3000) { count().text == result } }
        open()
        assertEquals(listOf("Attractions", "Kind", "Family", "Thrill", "Water", "Kids", "Height", "With an adult", "Food and drink", "Services"), texts(groups()))
        tap("Thrill", "Show 2 results")
        // One DPAD_LEFT step lowers the height bar by one notch, cutting the results from 2 to 1.
        groups().firstView { it is DiscreteSeekBar }!!.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        idle(3000) { count().text == "Show 1 results" }
        assertEquals("Show 1 results", count().text)
        // Clear resets the draft: the count goes back to all 6 and Thrill is unchecked.
        activity.screen.requireView().findViewById<View>(R.id.clear_button).performClick(); idle(3000) { count().text == "Show 6 results" }
        assertFalse((groups().withText("Thrill") as CheckBox).isChecked)
        tap("Thrill", "Show 2 results")
        count().performClick(); idle()
        // Applying leaves the filter screen, so Find is shown anew and findReady must run again.
        activity.findReady()
        assertEquals(listOf("Thrill"), texts(v(R.id.selected_options)))
        assertEquals(listOf("Sky Rocket", "Thunder Drop"), sheetTitles())

        // Closing without Apply keeps the applied filter.
        open()
        tap("Family", "Show 5 results")
        activity.screen.requireView().findViewById<View>(R.id.close_button).performClick(); idle()
        activity.findReady()
        assertEquals(listOf("Thrill"), texts(v(R.id.selected_options)))
        // Reopened, the screen previews the applied filter, not the closed draft, and Apply keeps its rides.
        open(); idle(3000) { count().text == "Show 2 results" }
        assertEquals("Show 2 results", count().text)
        count().performClick(); idle()
        activity.findReady()
        assertEquals(listOf("Sky Rocket", "Thunder Drop"), sheetTitles())
        tab(2)
        // Tapping the applied chip removes it; all six come back and the first tab is selected
        // again.
        v<View>(R.id.selected_options).withText("Thrill").performClick(); idle(3000) { sheetTitles().size == 6 }
        assertEquals(byName, sheetTitles())
        assertEquals(0, v<TabLayout>(R.id.sheet_tab_layout).selectedTabPosition)

        // Eateries: no queue-time tab; a previewed group closed without Apply doesn't reach the map.
        open()
        tap("Food and drink", "Show 3 results")
        count().performClick(); idle()
        activity.findReady()
        assertEquals(listOf("Corner Kiosk", "Harbour Grill", "Sugar Cloud"), sheetTitles())
        // For food and drink, the sheet has only Name and Distance tabs.
        assertEquals(listOf("Name", "Distance"), texts(v(R.id.sheet_tab_layout)))
        open()
        tap("Services", "Show 4 results")
        activity.screen.requireView().findViewById<View>(R.id.close_button).performClick(); idle()
        activity.findReady()
        assertEquals(listOf("Corner Kiosk", "Harbour Grill", "Sugar Cloud"), sheetTitles())
        // Only the three eateries are pinned; none of the four previewed services reach the map.
        assertEquals(3, map.pins.size)
    }

    @Test
    fun filterRequestCarriesGroupTagsAndHeight() {
        val kind = Filter("Kind", "multiselect", listOf("tags"), listOf(Option("tags", "Family"), Option("tags", "Water")))
        val age = Filter("Age", "multiselect", listOf("tags"), listOf(Option("tags", "Kids")))
        val height = Filter("Height", "height", listOf("height", "heightWithAdult"))
        val other = Filter("Other", "range", listOf("x"), listOf(Option("x", "1")))
        val selected = SelectedFilter("attractions")
        // With no options chosen, only the group is sent.
        assertEquals(mapOf("group" to "attractions"), FilterRequest().buildQueryMap(selected))
        kind.options!!.forEach { selected.addOption(kind, it) }
        selected.addOption(age, age.options!![0])
        selected.setOption(height, HeightOption("130"))
        selected.setOption(height, HeightWithAdultOption("110"))
        selected.addOption(other, other.options!![0])
        // Tags become a list of lists, one per filter. Only the height option set last,
        // heightWithAdult, is sent, and the range filter's key x is left out.
        assertEquals(mapOf("group" to "attractions", "tags" to "[['Family', 'Water'], ['Kids']]", "heightWithAdult" to "110"),
            FilterRequest().buildQueryMap(selected))
        selected.setGroup("eateries")
        // Changing the group drops every chosen option.
        assertEquals(mapOf("group" to "eateries"), FilterRequest().buildQueryMap(selected))
    }

    @Test
    fun filterDraftDoesNotShareOptionListsWithApplied() {
        val (family, thrill) = listOf(Option("tags", "Family"), Option("tags", "Thrill"))
        val kind = Filter("Kind", "multiselect", listOf("tags"), listOf(family, thrill))
        val applied = SelectedFilter("attractions").apply { addOption(kind, thrill) }
        // The copy must get its own option lists: changes to the draft leave applied's Thrill list
        // as it was.
        val draft = applied.copy()
        draft.addOption(kind, family)
        assertEquals(listOf(thrill), applied.options[kind])
        draft.removeOption(kind, thrill)
        draft.removeOption(kind, family)
        // Removing a filter's last option removes that filter's key as well.
        assertFalse(kind in draft.options)
        draft.setGroup("eateries")
        assertEquals(listOf("attractions", listOf(thrill)), listOf(applied.getGroup(), applied.options[kind]))
    }

    @Test
    fun sortingByNameAndDistance() {
        // Builds a Service whose only varying parts are its title and optional distance.
        fun item(title: String, distance: Float?) = Service(0, null, title, "toilet", Coordinates(0.0, 0.0), null, null, distance)
        val items = arrayListOf(item("Parking", 30f), item("ATM", null), item("Toilet", 10f), item("Guest service", 20f))
        assertEquals(listOf("ATM", "Guest service", "Parking", "Toilet"), items.sortByName().map { it.title })
        // Name sort is alphabetical. Distance sort puts the item with no distance first, then 10,
        // 20 and 30.
        assertEquals(listOf("ATM", "Toilet", "Guest service", "Parking"), items.sortByDistance().map { it.title })
    }
}
