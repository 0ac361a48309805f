/*
 * Shows one virtual-queue ticket taken from the navigation arguments and redraws it for each state
 * a TicketViewModel emits. The ticket feeds the view model's repository-backed fetch. onResume
 * asks for a refresh, and the state LiveData observed in onViewCreated goes through processState
 * to one display method per ticket state, each toggling the same shared view groups. Screen
 * brightness is raised to maximum while the ticket is on screen. It returns to the system default
 * when the leave dialog opens, when the delayed overlay appears, or on stop. jobShowOverlay is set
 * in onViewCreated, which must run before anything cancels it.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import se.ralvano.ralvano.R
import se.ralvano.ralvano.clickWithDebounce
import se.ralvano.ralvano.getTintDrawable
import se.ralvano.ralvano.strikeThroughText
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.toQrCode
import se.ralvano.ralvano.toSimpleTime
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.rate.RateAppManager
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.virtualqueue.AnimatorListenerAdapter
import se.ralvano.ralvano.virtualqueue.OnSwipeTouchListener
import se.ralvano.ralvano.virtualqueue.VirtualQueueRepository
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSourceImpl
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueRemoteDataSourceImpl
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueSettings
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.viewmodel.TicketViewModel
import se.ralvano.ralvano.virtualqueue.viewmodel.TicketViewModel.State as TicketState

class TicketFragment : BaseFragment() {

    companion object {
        /**
         * Milliseconds to wait before the overlay dialog is shown, here 5 seconds.
         */
        private const val SHOW_OVERLAY_DELAY: Long = 5_000

        /**
         * A negative screenBrightness in the window layout params tells Android to use the user's
         * own brightness setting.
         */
        private const val SCREEN_BRIGHTNESS_DEFAULT = -1f
        /**
         * Full brightness in the window's 0 to 1 brightness range.
         */
        private const val SCREEN_BRIGHTNESS_MAX = 1.0f

        /**
         * Opening this screen slides it in from the bottom while the screen below fades out.
         * Popping it slides it out to the top while that screen fades back in.
         */
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_bottom)
            .setPopExitAnim(R.anim.slide_out_top)
            .setExitAnim(R.anim.fade_out)
            .setPopEnterAnim(R.anim.fade_in)
            .build()
    }

    /**
     * Override of the BaseFragment member: a white status bar flagged as light.
     */
    override val statusBarColor = StatusBarColor(
        color = R.color.white,
        isStatusBarLight = true
    )

    /**
     * Returns the leave dialog already registered under the tag, or builds a new, unshown one.
     * Reusing the tagged instance matters because processState checks dialog?.isShowing on the
     * returned object to route loading and errors. A fresh instance would never report showing.
     */
    private fun getConfirmationPopup(): LeaveQueueDialogFragment {
        var dialog =
            childFragmentManager.findFragmentByTag("LeaveQueueDialogFragment") as? LeaveQueueDialogFragment

        if (dialog == null) {
            dialog = LeaveQueueDialogFragment()

            // Name and listener are attached only when the dialog is newly built here.
            dialog.setAttractionName(ticket.attractionName)
            dialog.setListener(object : LeaveQueueDialogFragment.Listener {
                // Confirm and retry both send the same request. Its outcome comes back as Loading,
                // Error, TicketCancelledByUser or CloseTicket states.
                override fun onConfirm() {
                    leaveQueue()
                }

                override fun onRetry() {
                    leaveQueue()
                }

                override fun onExit() {
                    close()
                }

                // Dismissing the dialog restarts the overlay timer and raises brightness again.
                override fun onDismiss() {
                    showOverlayWithDelay()
                }
            })
        }

        return dialog
    }

    /**
     * Read from the navigation arguments on first access. The first access is the analytics call
     * in onCreate, so the argument must already be in the arguments bundle then.
     */
    internal val ticket: Ticket by lazy {
        val args: TicketFragmentArgs by navArgs()
        args.ticket
    }

    /**
     * The factory ignores modelClass and always builds a TicketViewModel for this ticket.
     * ViewModelProvider reuses a stored instance for this fragment, so the factory and its
     * repository are used only when none exists yet.
     */
    private val viewModel: TicketViewModel by lazy {
        val repository = VirtualQueueRepository(
            VirtualQueueRemoteDataSourceImpl(), VirtualQueueLocalDataSourceImpl()
        )
        val actionFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return TicketViewModel(ticket, repository) as T
            }
        }

        ViewModelProvider(this, actionFactory).get(TicketViewModel::class.java)
    }

    /**
     * Lazy because requireContext only works once the fragment is attached. This tinted mask
     * highlights a delayed time.
     */
    private val yellow by lazy {
        requireContext().getTintDrawable(
            drawableResId = R.drawable.mini_ticket_image_mask,
            colorResId = R.color.yellow100
        )
    }

    /**
     * Red version of the same mask, used behind the closed label of a cancelled ticket.
     */
    private val red by lazy {
        requireContext().getTintDrawable(
            drawableResId = R.drawable.mini_ticket_image_mask,
            colorResId = R.color.red
        )
    }
    /**
     * Never assigned, so setting it as a background removes a yellow or red highlight left by an
     * earlier state.
     */
    private var none: Drawable? = null

    /**
     * Accessing this before showOverlayWithDelay has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jobShowOverlay: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged once per fragment creation, with the queue id and party size of the argument
        // ticket.
        Analytics.logEvent {
            Analytics.VirtualQueue.TicketShown(
                queueId = ticket.virtualQueueId,
                size = ticket.partySize
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_virtual_queue_ticket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.root).apply {
            // Swiping down anywhere on the root closes the screen, the same as the close button.
            setOnTouchListener(object : OnSwipeTouchListener(requireContext()) {
                override fun onSwipeDown() {
                    close()
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.close_button).apply {
            setOnClickListener {
                close()
            }
        }

        // Brightness returns to default and the pending overlay is cancelled so the overlay does
        // not appear on top of the confirmation dialog. Cancelled and expired states later call
        // setOnClickListener on this same button to leave without the dialog.
        requireView().findViewById<MaterialButton>(R.id.ticket_delete_button).clickWithDebounce {
            setScreenBrightness(SCREEN_BRIGHTNESS_DEFAULT)
            getConfirmationPopup().show(childFragmentManager, "LeaveQueueDialogFragment")
            cancelShowingOverlay()
        }

        // Bound to the view lifecycle, so states stop arriving once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, ::processState)
        showOverlayWithDelay()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. The fetched ticket arrives through state, not as a return value.
        viewModel.fetchTicket()

        (activity as MainActivity).toggleActionBar(false)
    }

    override fun onStop() {
        super.onStop()

        // The overlay must not appear after the screen is no longer visible, and brightness should
        // not stay raised for other screens.
        cancelShowingOverlay()
        setScreenBrightness(SCREEN_BRIGHTNESS_DEFAULT)
    }

    /**
     * TicketCancelledByUser only logs analytics; leaving the screen happens on CloseTicket. An
     * Error while the dialog is not showing changes nothing on screen.
     */
    private fun processState(state: TicketState) {
        when (state) {
            is TicketState.TicketConfirmed -> displayConfirmedTicket(state.ticket)
            is TicketState.TicketDelayed -> displayDelayedTicket(state.ticket)
            is TicketState.TicketCancelled -> displayCancelledTicket(state.ticket)
            is TicketState.TicketUsed -> displayUsedTicket(state.ticket)
            is TicketState.TicketExpired -> displayExpiredTicket(state.ticket)
            is TicketState.TicketCancelledByUser -> Analytics.logEvent {
                Analytics.VirtualQueue.LeaveQueue(
                    queueId = ticket.virtualQueueId,
                    size = ticket.partySize
                )
            }
            is TicketState.CloseTicket -> close()
            is TicketState.Loading -> {
                // While the leave dialog is showing, loading appears inside it. Otherwise the
                // screen's own progress bar replaces the delete button.
                val confirmationPopup = getConfirmationPopup()
                // While the leave-queue popup is open, it shows the loading state itself
                if (confirmationPopup.dialog?.isShowing == true) {
                    getConfirmationPopup().showLoading(state.isLoading)
                } else {
                    showLoading(state.isLoading)
                }
            }
            is TicketState.Error -> {
                val confirmationPopup = getConfirmationPopup()
                if (confirmationPopup.dialog?.isShowing == true) {
                    // A NoConnectionException gets the connection message. Any other error gets
                    // the technical one.
                    if (state.value is NoConnectionException) {
                        getConfirmationPopup().showConnectionError()
                    } else {
                        getConfirmationPopup().showTechnicalError()
                    }
                }
            }
        }
    }

    /**
     * Confirmed tickets show the original time with no highlight, and the struck-through time is
     * hidden because nothing has changed.
     */
    private fun displayConfirmedTicket(ticket: Ticket) {
        displayCommonTicketFields(ticket)

        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            text = requireContext().getString(
                R.string.virtual_queue_time, ticket.originalTime.toSimpleTime()
            )
            // Views are shared across states, so a highlight from a previous delayed or cancelled
            // state has to be cleared here.
            background = none
        }
        requireView().findViewById<ImageView>(R.id.ticket_qr_code).apply {
            setImageBitmap(ticket.ticketCode.toQrCode())
        }
        requireView().findViewById<TextView>(R.id.ticket_qr_code_description).apply {
            text = requireContext().getString(
                R.string.virtual_queue_coupon_description, ticket.groupNumber
            )
        }

        requireView().findViewById<Group>(R.id.ticket_active_state_controls).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.ticket_actual_time).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_closed_state_controls).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_used_controls).toggleVisibility(false)
    }

    /**
     * A delayed ticket shows two times. The new actualTime is highlighted in yellow, and the
     * original time is struck through beside it (set in displayCommonTicketFields).
     */
    private fun displayDelayedTicket(ticket: Ticket) {
        displayCommonTicketFields(ticket)

        requireView().findViewById<ImageView>(R.id.ticket_qr_code).apply {
            setImageBitmap(ticket.ticketCode.toQrCode())
        }
        requireView().findViewById<TextView>(R.id.ticket_qr_code_description).apply {
            text = requireContext().getString(
                R.string.virtual_queue_coupon_description, ticket.groupNumber
            )
        }

        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            text = getString(
                R.string.virtual_queue_time, ticket.actualTime?.toSimpleTime()
            )

            background = yellow
        }

        requireView().findViewById<TextView>(R.id.ticket_actual_time).apply {
            toggleVisibility(true)
        }

        requireView().findViewById<Group>(R.id.ticket_active_state_controls).toggleVisibility(true)
        requireView().findViewById<Group>(R.id.ticket_closed_state_controls).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_used_controls).toggleVisibility(false)
    }

    /**
     * Replaces the time with a closed label in white on red. The closed title and description come
     * from cancellationReason when present, otherwise from strings built with the attraction name.
     */
    private fun displayCancelledTicket(ticket: Ticket) {
        displayCommonTicketFields(ticket)

        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            text = requireContext().getString(R.string.mini_ticket_closed)
            background = red
        }

        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            // Only this state sets white text. displayCommonTicketFields sets blue100 again on the
            // next state.
            setTextColor(Color.WHITE)
        }

        requireView().findViewById<TextView>(R.id.ticket_closed_title).apply {
            text = ticket.cancellationReason?.title
                ?: getString(
                    R.string.vq_ticket_closed_title,
                    ticket.attractionName
                )
        }
        requireView().findViewById<TextView>(R.id.ticket_closed_description).apply {
            text = ticket.cancellationReason?.description
                ?: getString(
                    R.string.vq_ticket_closed_description,
                    ticket.attractionName
                )
        }
        // Replaces the debounced click from onViewCreated, so a closed ticket leaves the queue
        // without the confirmation dialog.
        requireView().findViewById<MaterialButton>(R.id.ticket_delete_button).apply {
            setText(R.string.vq_leave_without_confirmation_button)
            setOnClickListener {
                viewModel.leaveQueue(ticket)
            }
        }

        requireView().findViewById<TextView>(R.id.ticket_actual_time).toggleVisibility(true)
        requireView().findViewById<Group>(R.id.ticket_closed_state_controls).toggleVisibility(true)
        requireView().findViewById<Group>(R.id.ticket_active_state_controls).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_used_controls).toggleVisibility(false)
    }

    /**
     * The ticket is deleted only when the used animation finishes. The rate-app prompt is started
     * at the end of this method.
     */
    private fun displayUsedTicket(ticket: Ticket) {
        displayCommonTicketFields(ticket)

        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            background = none
        }

        requireView().findViewById<TextView>(R.id.ticket_actual_time).apply {
            toggleVisibility(false)
        }

        requireView().findViewById<LottieAnimationView>(R.id.ticket_used_animation).playAnimation()
        // Removing earlier listeners first keeps repeated TicketUsed states from stacking several
        // delete calls on one animation end.
        requireView().findViewById<LottieAnimationView>(R.id.ticket_used_animation).removeAllAnimatorListeners()
        requireView().findViewById<LottieAnimationView>(R.id.ticket_used_animation).addAnimatorListener(
            object : AnimatorListenerAdapter {
                override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                    viewModel.deleteTicket(ticket)
                }
            }
        )

        requireView().findViewById<Group>(R.id.ticket_used_controls).toggleVisibility(true)
        requireView().findViewById<Group>(R.id.ticket_closed_state_controls).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_active_state_controls).toggleVisibility(false)
        // Hides the leave button for a used ticket. Only showLoading makes it visible again.
        requireView().findViewById<MaterialButton>(R.id.ticket_delete_button).toggleVisibility(false)

        val rateAppManager = RateAppManager(requireContext())
        rateAppManager.rateApp()
    }

    /**
     * Does not call displayCommonTicketFields, so title, times and numbers keep whatever an
     * earlier state drew, and no transition is animated.
     */
    private fun displayExpiredTicket(ticket: Ticket) {
        requireView().findViewById<TextView>(R.id.ticket_closed_title).apply {
            setText(R.string.vq_ticket_expired_title)
        }
        requireView().findViewById<TextView>(R.id.ticket_closed_description).apply {
            setText(R.string.vq_ticket_expired_description)
        }
        requireView().findViewById<MaterialButton>(R.id.ticket_delete_button).apply {
            setText(R.string.vq_leave_without_confirmation_button)

            setOnClickListener {
                viewModel.leaveQueue(ticket)
            }
        }

        requireView().findViewById<Group>(R.id.ticket_closed_state_controls).toggleVisibility(true)
        requireView().findViewById<Group>(R.id.ticket_active_state_controls).toggleVisibility(false)
        requireView().findViewById<Group>(R.id.ticket_used_controls).toggleVisibility(false)
    }

    private fun displayCommonTicketFields(ticket: Ticket) {
        // Starts a transition on the root so the text and visibility changes made in this same
        // pass animate instead of jumping.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.root))

        requireView().findViewById<TextView>(R.id.attraction_title).apply {
            text = ticket.attractionName
        }

        // Default time text using actualTime. Confirmed and cancelled states overwrite it
        // afterwards.
        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            text = requireContext().getString(
                R.string.virtual_queue_time,
                ticket.actualTime?.toSimpleTime()
            )
        }
        requireView().findViewById<TextView>(R.id.ticket_actual_time).apply {
            // Strikes through the original time; it is visible only in delayed and cancelled
            // states.
            strikeThroughText(true)
        }
        requireView().findViewById<TextView>(R.id.ticket_number).apply {
            text = ticket.groupNumber.toString()
        }
        requireView().findViewById<TextView>(R.id.ticket_amount).apply {
            text = requireContext().getString(R.string.virtual_queue_ticket_amount, ticket.partySize)
        }
        requireView().findViewById<TextView>(R.id.ticket_actual_time).apply {
            text = requireContext().getString(R.string.virtual_queue_time, ticket.originalTime.toSimpleTime())
        }
        requireView().findViewById<TextView>(R.id.ticket_time).apply {
            // Resets the colour, undoing the white set for a cancelled ticket.
            setTextColor(ContextCompat.getColor(requireContext(), R.color.blue100))
        }
    }

    private fun leaveQueue() {
        viewModel.leaveQueue(ticket)
    }

    private fun close() {
        // Pops this destination, which plays the pop animations from navOptions.
        findNavController().navigateUp()
    }

    private fun showOverlayWithDelay() {
        // Brightness rises at once, not after the delay.
        setScreenBrightness(SCREEN_BRIGHTNESS_MAX)

        // Runs in the view lifecycle scope, so destroying the view also cancels the wait.
        jobShowOverlay = viewLifecycleOwner.lifecycleScope.launch {
            delay(SHOW_OVERLAY_DELAY)

            // The check skips the overlay if the job was cancelled during the delay; the setting
            // is spent only when the overlay shows.
            if (isActive && VirtualQueueSettings.showTicketOverlay()) {
                TicketOverlayDialogFragment()
                    .show(childFragmentManager, "TicketOverlayDialogFragment")
                setScreenBrightness(SCREEN_BRIGHTNESS_DEFAULT)
            }
        }
    }

    private fun cancelShowingOverlay() {
        jobShowOverlay.cancel()
    }

    private fun showLoading(isLoading: Boolean) {
        // The progress bar and the delete button take turns: exactly one of them is visible.
        requireView().findViewById<ProgressBar>(R.id.progress).toggleVisibility(isLoading)
        requireView().findViewById<MaterialButton>(R.id.ticket_delete_button).toggleVisibility(!isLoading)
    }

    private fun setScreenBrightness(screenBrightness: Float) {
        // Writing the attributes back to the window is what makes it apply the new brightness;
        // changing the field alone does not.
        val layoutParams = requireActivity().window.attributes
        layoutParams.screenBrightness = screenBrightness
        requireActivity().window.attributes = layoutParams
    }
}
