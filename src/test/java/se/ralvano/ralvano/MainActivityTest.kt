package se.ralvano.ralvano

import android.os.Looper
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
        shadowOf(Looper.getMainLooper()).idle()

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        assertTrue(activity.supportActionBar != null && bottomNavigation.isShown)
        val menu = bottomNavigation.menu
        assertEquals(listOf("Today", "Find", "Card", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        mapOf(
            R.id.today_navigation_graph to R.id.todayFragment,
            R.id.find_navigation_graph to R.id.findFragment,
            R.id.card_navigation_graph to R.id.cardFragment,
            R.id.more_navigation_graph to R.id.moreFragment
        ).forEach { (tab, startDestination) ->
            bottomNavigation.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
            assertEquals(startDestination, navHost.navController.currentDestination?.id)
            val screen = navHost.childFragmentManager.primaryNavigationFragment!!
            assertTrue(screen.isResumed && screen.requireView().isShown && bottomNavigation.isShown)
        }
        assertTrue(toolbar.isShown)
        assertEquals("More", activity.supportActionBar!!.title.toString())
    }
}
