/*
 * Hosts the app's bottom-tab navigation, its in-app notification banner and the mini ticket, and
 * routes push events to them. onCreate builds navigation (or onRestoreInstanceState rebuilds it
 * after restore), creates the view model and handles any notification intent that launched the
 * activity. The view model's ticket LiveData and the current NavController's destination changes
 * together decide whether the bottom bar and the mini ticket are visible, using the shared
 * showTicket flag. Push events arrive through the broadcast receiver only between onResume and
 * onPause and go through handleRemoteEvent, which may save tickets, show the animated banner or
 * open the ticket screen.
 */
package se.ralvano.ralvano.main

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnticipateOvershootInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_main.*
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.R
import se.ralvano.ralvano.dpToPixel
import se.ralvano.ralvano.firebase.fcm.FcmBroadcastReceiver
import se.ralvano.ralvano.firebase.fcm.FcmTokenManager
import se.ralvano.ralvano.firebase.fcm.RemoteEvent
import se.ralvano.ralvano.firebase.fcm.RemoteEventFactory
import se.ralvano.ralvano.runSafeDelayed
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.virtualqueue.OnSwipeTouchListener
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.showMiniTicket
import se.ralvano.ralvano.virtualqueue.view.TicketFragment
import se.ralvano.ralvano.virtualqueue.view.TicketFragmentArgs

/**
 * The [MainActivity] class is the main entry point of the application, and holds the main host container
 * FragmentManager for the application.
 */
class MainActivity : AppCompatActivity(), FcmBroadcastReceiver.Listener, NavController.OnDestinationChangedListener {

    /**
     * One navigation graph per bottom tab; the same list goes to both setupWithNavController and
     * setupDeepLinks so tabs and deep links refer to the same graphs.
     */
    private val navGraphIds = listOf(
        R.navigation.today_navigation_graph,
        R.navigation.find_navigation_graph,
        R.navigation.card_navigation_graph,
        R.navigation.more_navigation_graph)

    /**
     * Destinations where the bottom bar and mini ticket may be shown; it is only used with
     * contains, so its order does not matter.
     */
    private val destinationsWithBottomNavigation = listOf(
        R.id.todayFragment,
        R.id.cardFragment,
        R.id.findFragment,
        R.id.moreFragment,
        R.id.moreWebViewFragment
    )

    /**
     * Subscribed in onResume and unsubscribed in onPause, so onRemoteEventReceived is only called
     * while the activity is resumed.
     */
    private val fcmBroadcastReceiver = FcmBroadcastReceiver()

    /**
     * Assigned in setupViewModel during onCreate; onResume, handleRemoteEvent and
     * onDestinationChanged all depend on it being set first.
     */
    private lateinit var viewModel: MainActivityViewModel

    /**
     * Last result of showMiniTicket, kept so onDestinationChanged can decide mini ticket
     * visibility without holding the ticket itself.
     */
    private var showTicket = false

    /**
     * Override for [AppCompatActivity.onCreate].
     *
     * Sets up navigation, the view model and the notification view, and refreshes the Firebase token
     * on first creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the inflated layout uses this theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // On recreation this block is skipped: navigation is rebuilt in onRestoreInstanceState,
        // and the deep link and token refresh run only on first creation.
        if (savedInstanceState == null) {
            setupBottomNavigationBar()
            handleDeepLink(intent)
            refreshFirebaseToken()
        }
        // Must come before handleRemoteEvent below, which calls into viewModel.
        setupViewModel()

        // A swipe up dismisses the banner; a tap is forwarded to performClick so the click
        // listener set in displayInAppNotification runs.
        notification_view.setOnTouchListener(object : OnSwipeTouchListener(this) {
            override fun onSwipeUp() {
                slideOutNotificationView()
            }

            override fun onTap() {
                notification_view.performClick()
            }
        })

        notification_view.onCloseButtonClicked {
            slideOutNotificationView()
        }

        // Get notification info if notification has been selected
        handleRemoteEvent(intent, false)
    }

    /**
     * Override for [AppCompatActivity.onNewIntent].
     *
     * Handles dynamic links in newly received intents.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        // Settings and ticket are refetched on every resume so the mini ticket reflects changes
        // made while paused.
        viewModel.fetchSettings()
        viewModel.fetchTicket()
        fcmBroadcastReceiver.subscribe(this, this)
    }

    override fun onPause() {
        super.onPause()
        fcmBroadcastReceiver.unsubscribe(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebuilds the tabs after restore, because onCreate skipped setupBottomNavigationBar when
        // savedInstanceState was non-null.
        setupBottomNavigationBar()
    }

    private fun refreshFirebaseToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // Only success is handled; the token is stored through FcmTokenManager and the listener is
        // scoped to this activity.
        instanceId.instanceId.addOnSuccessListener(this) {
            FcmTokenManager.saveToken(it.token)
        }
    }

    private fun handleDeepLink(intent: Intent) {
        // When the intent holds no dynamic link, dynamicLink is null and intent.data is set to
        // null before setupDeepLinks runs.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this) { dynamicLink ->
            intent.data = dynamicLink?.link
            setupDeepLinks(bottom_navigation_view, navGraphIds, supportFragmentManager, R.id.nav_host_container, intent)
        }
    }

    private fun setupBottomNavigationBar() {
        val controller = setupWithNavController(
            bottomNavigationView = bottom_navigation_view,
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = this.intent
        )

        // Runs each time a new controller is emitted; removing before adding keeps the activity
        // registered once per controller, and the action bar is rebound to it.
        controller.observe(this, Observer {
            it.removeOnDestinationChangedListener(this)
            it.addOnDestinationChangedListener(this)
            setupActionBarWithNavController(it)
        })

        // Null until setupBottomNavigationBar runs; up, back and mini ticket visibility read its
        // current value.
        currentNavController = controller
    }

    private var currentNavController: LiveData<NavController>? = null

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
        viewModel.ticket.observe(this, Observer { ticket ->
            showMiniTicket(ticket)
        })
        // fetchSettings and clearEventDatabase run on the networkIO executor, off the main thread.
        AppExecutors.networkIO.execute {
            viewModel.fetchSettings()
            viewModel.clearEventDatabase()
        }
    }

    private fun showMiniTicket(ticket: Ticket?) {
        // False when the ticket is null or its showMiniTicket returns false.
        showTicket = ticket?.showMiniTicket() ?: false
        if (showTicket && ticket != null) {
            mini_ticket.ticket = ticket
            // With no controller or destination yet, the id is null, contains returns false and
            // the mini ticket stays hidden.
            mini_ticket_view.toggleVisibility(destinationsWithBottomNavigation.contains(currentNavController?.value?.currentDestination?.id))
            // The listener is replaced on each emission so swipe and tap open the latest ticket.
            mini_ticket.setOnTouchListener(object: OnSwipeTouchListener(this) {
                override fun onSwipeUp() {
                    openTicketFragment(ticket)
                }
                override fun onTap() {
                    openTicketFragment(ticket)
                }
            })
        } else {
            mini_ticket_view.toggleVisibility(false)
        }
    }

    /**
     * Returns false when no controller exists yet.
     */
    override fun onSupportNavigateUp(): Boolean = currentNavController?.value?.navigateUp() ?: false

    override fun onBackPressed() {
        // Back pops the current tab's stack and falls back to default behaviour only when nothing
        // is left to pop; with no controller the press does nothing.
        currentNavController?.value?.let { controller ->
            if (!controller.popBackStack()) {
                super.onBackPressed()
            }
        }
    }

    override fun onRemoteEventReceived(intent: Intent) {
        handleRemoteEvent(intent, true)
    }

    /**
     * PartyAdded confirms the ticket in both modes; QueueDelayed and QueueClosed save the ticket
     * and show a banner only in the foreground; TicketReminder shows a banner in the foreground
     * and otherwise opens the ticket directly; TicketUsed saves only in the foreground; any other
     * event does nothing.
     */
    private fun handleRemoteEvent(intent: Intent, foreground: Boolean) {
        val event = RemoteEventFactory.fromIntent(intent)
        if (event is RemoteEvent.PartyAdded) {
            viewModel.confirmTicket(event.ticket)
        } else if (event is RemoteEvent.QueueDelayed) {
            if (foreground) {
                viewModel.saveTicket(event.ticket)
                displayInfoMessage(event.title, event.message, onClickAction = { openTicketFragment(event.ticket) })
            }
        } else if (event is RemoteEvent.QueueClosed) {
            if (foreground) {
                viewModel.saveTicket(event.ticket)
                displayWarningMessage(event.title, event.message, onClickAction = { openTicketFragment(event.ticket) })
            }
        } else if (event is RemoteEvent.TicketReminder) {
            if (foreground) {
                displayReminderMessage(event.title, event.message, onClickAction = { openTicketFragment(event.ticket) })
            } else {
                openTicketFragment(event.ticket)
            }
        } else if (event is RemoteEvent.TicketUsed) {
            if (foreground) {
                viewModel.saveTicket(event.ticket)
            }
        }
    }

    private fun displayWarningMessage(title: String, message: String, onClickAction: (() -> Unit)? = null) {
        displayInAppNotification(title, message, R.drawable.ic_icon_warning, R.color.red, onClickAction)
    }

    private fun displayInfoMessage(title: String, message: String, onClickAction: (() -> Unit)? = null) {
        displayInAppNotification(title, message, R.drawable.ic_notification_info, R.color.yellow100, onClickAction)
    }

    private fun displayReminderMessage(title: String, message: String, onClickAction: (() -> Unit)? = null) {
        displayInAppNotification(title, message, R.drawable.ic_notification_reminder, R.color.infoMessageColor, onClickAction)
    }

    /**
     * The click listener is replaced on every call; with a null onClickAction, clicks do nothing
     * and the banner stays until swiped up or closed.
     */
    private fun displayInAppNotification(title: String, message: String, iconResId: Int, colorResId: Int, onClickAction: (() -> Unit)?) {
        notification_view.setTitle(title)
        notification_view.setMessage(message)
        notification_view.setIconResId(iconResId)
        notification_view.setColorResId(colorResId)
        notification_view.setOnClickListener {
            if (onClickAction != null) {
                onClickAction.invoke()
                slideOutNotificationView()
            }
        }
        slideInNotificationView()
    }

    /**
     * Anchors the banner's top to the parent's top with a 16dp margin and clears its bottom
     * constraint, moving it onto the screen.
     */
    private fun slideInNotificationView() {
        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        // Starting the delayed transition before applyTo makes ChangeBounds animate the constraint
        // change instead of jumping.
        TransitionManager.beginDelayedTransition(container, transition)
        constraintSet.clear(notification_view.id, ConstraintSet.BOTTOM)
        constraintSet.setMargin(notification_view.id, ConstraintSet.TOP, 16.dpToPixel(this).toInt())
        constraintSet.connect(notification_view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(container)
    }

    /**
     * Anchors the banner's bottom to the parent's top, 16dp above it, which moves the whole view
     * above the visible area.
     */
    private fun slideOutNotificationView() {
        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        TransitionManager.beginDelayedTransition(container, transition)
        constraintSet.clear(notification_view.id, ConstraintSet.TOP)
        constraintSet.setMargin(notification_view.id, ConstraintSet.BOTTOM, 16.dpToPixel(this).toInt())
        constraintSet.connect(notification_view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(container)
    }

    /**
     * Navigation runs through runSafeDelayed, and the destination check happens inside the delayed
     * block, so repeated calls do not stack a second ticket screen.
     */
    fun openTicketFragment(ticket: Ticket) {
        runSafeDelayed(300, {
            if (findNavController(R.id.nav_host_container).currentDestination?.id != R.id.ticketFragment) {
                val swipeUpArguments = TicketFragmentArgs.Builder(ticket).build()
                // Uses the nav host's controller directly rather than currentNavController.
                findNavController(R.id.nav_host_container).navigate(R.id.ticketFragment, swipeUpArguments.toBundle(), TicketFragment.navOptions)
            }
        })
    }

    /**
     * Registered on each tab controller in setupBottomNavigationBar. For example, moving to
     * ticketFragment hides both the bottom bar and the mini ticket, while moving to todayFragment
     * refetches the ticket, shows the bar and shows the mini ticket only if showTicket is true.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destinationsWithBottomNavigation.contains(destination.id)) {
            viewModel.fetchTicket()
            bottom_navigation_view.toggleVisibility(true)
        } else {
            bottom_navigation_view.toggleVisibility(false)
        }
        mini_ticket_view.toggleVisibility(showTicket && destinationsWithBottomNavigation.contains(destination.id))
    }

    /**
     * Public so other code can show or hide the bar directly; the next destination change sets it
     * again.
     */
    fun toggleBottomNavigationView(show: Boolean) {
        bottom_navigation_view.toggleVisibility(show)
    }
}
