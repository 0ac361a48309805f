/*
 * Boots MainActivity under Robolectric and walks the bottom navigation through a fixed run of tab
 * selections and one back press. After each step the test checks that the selected tab, the
 * primary NavHostFragment's current destination and the container's only child agree. Every step
 * drains the main looper first, because tab switches and fragment transactions are posted rather
 * than run at once.
 */
package se.ralvano.ralvano

import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.ralvano.ralvano.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAndSwitchesThroughTheFourTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() takes the activity through create, start and resume. Idling the main looper lets
        // posted fragment transactions and navigation settle before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        assertTrue(activity.supportActionBar != null && bottomNavigation.isShown)
        val menu = bottomNavigation.menu
        // Menu positions 0 to 3 must read Today, Find, Card, More, in that order.
        assertEquals(listOf("Today", "Find", "Card", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        // Each tab's navigation graph id mapped to the fragment its graph starts on; the loop
        // looks up the selected tab here.
        val startDestinations = mapOf(
            R.id.today_navigation_graph to R.id.todayFragment,
            R.id.find_navigation_graph to R.id.findFragment,
            R.id.card_navigation_graph to R.id.cardFragment,
            R.id.more_navigation_graph to R.id.moreFragment
        )
        val container = activity.findViewById<ViewGroup>(R.id.nav_host_container)
        // Each tab, Card → Today, Card → More → Today, Find → Today → More → Back (null) to Today, then More:
        // only the selected tab's host is attached, showing its start screen.
        listOf(R.id.find_navigation_graph, R.id.card_navigation_graph, R.id.more_navigation_graph, R.id.today_navigation_graph,
            R.id.card_navigation_graph, R.id.today_navigation_graph, R.id.card_navigation_graph, R.id.more_navigation_graph,
            R.id.today_navigation_graph, R.id.find_navigation_graph, R.id.today_navigation_graph, R.id.more_navigation_graph, null,
            R.id.more_navigation_graph
        ).forEach { tab ->
            if (tab == null) activity.onBackPressed() else bottomNavigation.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            // The primary navigation fragment must be the selected tab's host; if it is anything
            // else, the cast fails the test.
            val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
            // A null step is the back press, which must land on Today. For example, after Find,
            // Today and More, back leaves Today selected.
            assertEquals(tab ?: R.id.today_navigation_graph, bottomNavigation.selectedItemId)
            assertEquals(startDestinations[bottomNavigation.selectedItemId], navHost.navController.currentDestination?.id)
            // The container must hold exactly one child, the selected host's view, so other tabs'
            // hosts are detached, not merely hidden.
            assertEquals(listOf(navHost.requireView()), (0 until container.childCount).map { container.getChildAt(it) })
            val screen = navHost.childFragmentManager.primaryNavigationFragment!!
            assertTrue(screen.isResumed && screen.requireView().isShown && bottomNavigation.isShown)
        }
        // The run ends on More, so the toolbar is showing and its title follows that screen.
        assertTrue(toolbar.isShown)
        assertEquals("More", activity.supportActionBar!!.title.toString())
    }
}
