package se.ralvano.ralvano

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.stub.StubServer

/** The stub server of stubs/server on the port the app's base URLs name, fresh for each test. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer
    override fun before() { server = StubServer.start(8089) }
    override fun after() = server.stop()
}

/** Launches the app as a device does. */
fun launchApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** Runs the main looper until [done] holds, giving the app's background threads (network, database) time. */
fun idle(timeoutMs: Long = 0, done: () -> Boolean = { true }) {
    val end = System.currentTimeMillis() + timeoutMs
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts the user sees under [view], in screen order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The controller Robolectric drives the activity with (pause, resume, recreate). */
val MainActivity.controller: ActivityController<MainActivity>
    get() = ReflectionHelpers.getField(shadowOf(this), "controller")

/** The screen the current tab shows. */
val MainActivity.screen: Fragment
    get() = (supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

/** Taps the view showing [text] under [root] (or its nearest clickable parent), as the user does. */
fun tapText(root: View, text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    var view = find(root) ?: error("No '$text' in ${texts(root)}")
    while (!view.isClickable) view = view.parent as View
    view.performClick()
    idle()
}

/** The text of the toast that [action] leads to (waiting up to 5 s for it), or null. */
fun toastAfter(action: () -> Unit): String? {
    org.robolectric.shadows.ShadowToast.reset()
    action()
    idle(5000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
    return org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}
