/*
 * Drives the screen where a user picks a party size and joins the virtual queue whose id comes
 * from the navigation arguments. The view model's state LiveData is observed, and processState
 * maps each state to one show* method. Each show* method rewrites the shared title, description,
 * Lottie animation and button views, sets new click handlers, toggles which views are visible and
 * scrolls back to the top. Location and notification access are rechecked on every resume and
 * passed to the view model, and granted location updates are forwarded to it. When an OpenTicket
 * state arrives, the back stack is popped and the ticket screen is opened.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.Manifest
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.airbnb.lottie.LottieAnimationView
import com.yqritc.scalablevideoview.ScalableVideoView

import org.joda.time.DateTime

import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R
import se.ralvano.ralvano.areNotificationsEnabled
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.find.CurrentLocationListener
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.firebase.Analytics.VirtualQueue
import se.ralvano.ralvano.locationAccessGranted
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.PermissionResult
import se.ralvano.ralvano.main.PermissionSettings
import se.ralvano.ralvano.main.PermissionsFragment
import se.ralvano.ralvano.navigateTo
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.openAppNotificationSettings
import se.ralvano.ralvano.openAppSettings
import se.ralvano.ralvano.popBackStack
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.toggleInvisibility
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.toSimpleTime
import se.ralvano.ralvano.virtualqueue.VirtualQueueRepository
import se.ralvano.ralvano.virtualqueue.data.VQException
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSourceImpl
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueRemoteDataSourceImpl
import se.ralvano.ralvano.virtualqueue.model.EstimatedTime
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.viewmodel.GetTicketViewModel

/**
 * Extends PermissionsFragment, which supplies requestPermissions and the onPermissionResult
 * callback used for the location flow.
 */
class GetTicketFragment : PermissionsFragment() {

    override val statusBarColor = BaseFragment.StatusBarColor(R.color.black)

    /**
     * The navArgs delegate reads the fragment arguments on first access; here that happens inside
     * the factory, when the view model is first built.
     */
    private val args by navArgs<GetTicketFragmentArgs>()
    /**
     * Built lazily on first access, which is in onViewCreated; requireContext throws if the
     * fragment is not attached at that point.
     */
    private val viewModel: GetTicketViewModel by lazy {

        // The repository combines a remote and a local data source and is handed to the view model
        // together with the settings DAO.
        val virtualQueueRepository = VirtualQueueRepository(
                VirtualQueueRemoteDataSourceImpl(),
                VirtualQueueLocalDataSourceImpl()
        )
        val settingsDao = RalvanoDatabase.getInstance(requireContext()).settingsDao()

        val factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create ignores modelClass and always returns a
            // GetTicketViewModel; it matches only because the get call below asks for exactly that
            // class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The queue id is read when the factory runs, so the same id stays bound to the
                // view model for as long as it lives.
                val id = args.virtualQueueId

                return GetTicketViewModel(
                        id,
                        virtualQueueRepository,
                        settingsDao
                ) as T
            }

        }

        // The provider is scoped to this fragment, so get returns any view model already stored
        // for it and only calls the factory when none exists.
        ViewModelProvider(this, factory).get(GetTicketViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_queue_party_size, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run here and not in onCreateView because playBackgroundVideo looks up views through
        // requireView.
        playBackgroundVideo()

        // The back arrow pops the navigation stack directly, and the show* methods hide or show it
        // depending on whether leaving is allowed in that state.
        view.findViewById<ImageView>(R.id.back_button).setOnClickListener {
            findNavController().popBackStack()
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the show*
        // methods' requireView calls do not run without a view; null states are skipped.
        viewModel.state.observe(viewLifecycleOwner, Observer { state -> state?.let { processState(it) } })
    }

    /**
     * Runs on every resume, so returning from the system settings screens opened by this fragment
     * picks up newly granted access.
     */
    override fun onResume() {
        super.onResume()

        val hasNotificationAccess = areNotificationsEnabled()

        if (hasNotificationAccess) {
            // Only with notifications enabled, the view model checks for a confirmation that was
            // left pending by createPendingCouponConfirmation when notifications were off.
            viewModel.checkForPendingConfirmation()
        }

        // Location access is read from the context on every resume, not cached.
        val hasLocationAccess = requireContext().locationAccessGranted()

        if (hasLocationAccess) {
            // observeLocation skips registration when the listener already has active observers,
            // so repeated resumes do not stack observers.
            observeLocation()
        }

        // The view model is told the access state whether it is granted or not, so it can move to
        // AskLocation or continue.
        viewModel.setLocationEnabled(hasLocationAccess)

        (activity as MainActivity).toggleActionBar(false)
    }

    private fun processState(state: GetTicketViewModel.State) {

        // States that have no branch fall into the else branch and leave the screen as it is.
        when (state) {
            is GetTicketViewModel.State.AskLocation -> {
                // Denied for good before, so only the app settings can grant it now
                val doNotAsk = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionSettings.isAskedBefore(Manifest.permission.ACCESS_FINE_LOCATION)

                // Example: on the first request, no rationale and not asked before gives doNotAsk
                // false, so the button starts the system dialog; after a permanent denial, no
                // rationale and asked before gives true, so the button opens the app settings.
                showLocationPermissionDescription(doNotAsk)
            }
            is GetTicketViewModel.State.GotQueue -> showPartySizePicker(state.queue)
            is GetTicketViewModel.State.AddingParty -> showLoading(state.attractionName)
            is GetTicketViewModel.State.WaitForCouponConfirmation -> showLoading(state.attractionName)
            is GetTicketViewModel.State.GotCouponConfirmation -> showConfirmed(state.attractionName)
            is GetTicketViewModel.State.OpenTicket -> {
                // The ticket is logged as confirmed before the screen changes, using the ticket's
                // queue id and party size.
                val ticket = state.ticket
                Analytics.logEvent {
                    VirtualQueue.TicketConfirmed(
                            queueId = ticket.virtualQueueId,
                            size = ticket.partySize
                    )
                }
                val ticketFragmentArgs = TicketFragmentArgs.Builder(ticket).build()

                // The back stack is popped first and the ticket screen is opened after it, with
                // the slide options defined on TicketFragment.
                popBackStack()
                navigateTo(
                        R.id.ticketFragment,
                        ticketFragmentArgs.toBundle(),
                        TicketFragment.navOptions
                )
            }
            is GetTicketViewModel.State.Error -> {
                // Paused or closed queues and full queues share one layout. Only ConfirmTicket and
                // EnterQueue failures are sent to analytics, and a throwable of any other type
                // leaves the screen unchanged.
                val throwable = state.value
                when (throwable) {
                    is NoConnectionException -> showConnectionError()
                    is VQException.UserOutsidePark -> showErrorUserOutsidePark()
                    is VQException.GetEstimatedTimes -> showError()
                    is VQException.QueuePausedOrClosed -> showQueueIsFullError(throwable.queue)
                    is VQException.QueueIsFull -> showQueueIsFullError(throwable.queue)
                    is VQException.ConfirmTicket -> {
                        showError()
                        // The reason logged is the exception message, taken from the failing
                        // ticket's id and party size.
                        logTicketFailed(throwable.ticket.virtualQueueId, throwable.ticket.partySize, throwable.message)
                    }
                    is VQException.EnterQueue -> {
                        showError()
                        logTicketFailed(throwable.queueId, throwable.partySize, throwable.message)
                    }
                    is GetTicketViewModel.AddingPartyTimeoutError -> showError()
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    /**
     * The title shows the attraction name from the queue carried in the exception, and the close
     * button pops this screen.
     */
    private fun showQueueIsFullError(queue: Queue) {
        requireView().findViewById<TextView>(R.id.title).text = queue.attractionName
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_queue_is_full_error)
        requireView().findViewById<TextView>(R.id.button).setText(R.string.vq_server_error_close_button)
        requireView().findViewById<TextView>(R.id.button).setOnClickListener {
            popBackStack()
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)

        // The picker, the selected-size card and the animation are hidden, so only text and the
        // close button remain.
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(false)

        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Fills the picker and wires the selection callback before making it visible. The action
     * button stays hidden until a size is picked, because showSelectedPartySize is what shows it.
     */
    private fun showPartySizePicker(queue: Queue) {

        requireView().findViewById<TextView>(R.id.title).text = queue.attractionName

        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).apply {
            setEstimatedTimes(queue)
            // Each selection calls showSelectedPartySize with the chosen EstimatedTime, which
            // replaces the button's text and listener.
            onPartySizeSelected { showSelectedPartySize(it) }
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleVisibility(true)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(false)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(false)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Builds the summary card for one picked size and wires the button to join the queue with it.
     */
    private fun showSelectedPartySize(estimatedTime: EstimatedTime) {
        val amountText = StringBuilder().apply {
            // Example: party size 1 gives only the singular plural string, while party size 3
            // gives "3 " followed by the plural string for 3.
            if (estimatedTime.partySize > 1) {
                append(estimatedTime.partySize)
                append(" ")
            }
            append(resources.getQuantityString(R.plurals.virtual_queue_amount, estimatedTime.partySize))
        }

        requireView().findViewById<TextView>(R.id.amount).text = amountText.toString()

        // Times less than one minute ahead count as now. Example: a time thirty seconds from now
        // is before now plus one minute, so the "now" string is shown; a time five minutes ahead
        // is formatted with toSimpleTime.
        requireView().findViewById<TextView>(R.id.estimated_time).text = if (estimatedTime.time.isBefore(DateTime.now().plusMinutes(1))) {
            requireContext().getString(R.string.virtual_queue_time_now)
        } else {
            requireContext().getString(R.string.virtual_queue_time, estimatedTime.time.toSimpleTime())
        }

        requireView().findViewById<TextView>(R.id.button).text = requireContext().resources.getQuantityString(R.plurals.select_party_size_done_button_text, estimatedTime.partySize)
        // The listener captures this estimatedTime, so picking another size replaces it and only
        // the latest pick is sent.
        requireView().findViewById<TextView>(R.id.button).setOnClickListener {
            val hasNotificationAccess = areNotificationsEnabled()

            // Notification access is checked at tap time, not at selection time.
            if (hasNotificationAccess) {
                viewModel.addPartyToQueue(estimatedTime.partySize)
            } else {
                // Without notifications, the join is stored as pending and the notification
                // explanation is shown; onResume later calls checkForPendingConfirmation once
                // notifications are enabled.
                viewModel.createPendingCouponConfirmation(estimatedTime.partySize)

                showNotificationUsageDescription()
            }

            // The group size is logged on every tap, in both branches.
            Analytics.logEvent { VirtualQueue.SelectGroupSize(estimatedTime.partySize) }
        }

        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
    }

    /**
     * Shown while a join or a confirmation is in progress. The back button is hidden and the
     * picker is removed, so the user cannot start another join from this layout.
     */
    private fun showLoading(attractionName: String) {
        requireView().findViewById<TextView>(R.id.title).text = attractionName
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_add_loading_description)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.vq_loading)
            // The loading animation loops until another state replaces it.
            repeatCount = ValueAnimator.INFINITE

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleInvisibility(false)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(false)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Explains why notifications are needed and plays the bell animation in a loop. Its button
     * opens the app's notification settings; on return, onResume resumes the pending confirmation.
     */
    internal fun showNotificationUsageDescription() {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.vq_get_ticket_notification_usage_title)
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_get_ticket_notification_usage_description)

        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.vq_bell)
            repeatCount = ValueAnimator.INFINITE

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.button).apply {
            setText(R.string.vq_get_ticket_notification_usage_button)
            setOnClickListener {
                openAppNotificationSettings()
                Analytics.logEvent { VirtualQueue.AllowNotifications }
            }
        }

        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleInvisibility(false)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        // The picker and the selected-size card are hidden, so the pending join cannot be changed
        // from this layout.
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * The confirmed animation plays once (repeatCount 0) and the back button is hidden while the
     * ticket is being prepared.
     */
    private fun showConfirmed(attractionName: String) {
        requireView().findViewById<TextView>(R.id.title).text = attractionName
        requireView().findViewById<TextView>(R.id.description).text = getString(R.string.vq_get_ticket_confirmed_description, attractionName)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.vq_confirmed)
            repeatCount = 0

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleInvisibility(false)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(false)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Generic server error layout; its close button navigates up, not through popBackStack like
     * the full-queue layout.
     */
    private fun showError() {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.vq_server_error_title)
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_server_error_description)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.vq_technical_error)
            repeatCount = ValueAnimator.INFINITE

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.button).setText(R.string.vq_server_error_close_button)
        requireView().findViewById<TextView>(R.id.button).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleInvisibility(false)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Connection error layout. Its button asks the view model to retry, so the layout stays in
     * place until the view model emits a new state.
     */
    private fun showConnectionError() {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.vq_connection_error_title)
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_connection_error_description)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.vq_connection_error)
            repeatCount = ValueAnimator.INFINITE

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.button).setText(R.string.vq_connection_error_button)
        requireView().findViewById<TextView>(R.id.button).setOnClickListener {
            viewModel.retryLastOperation()
        }

        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleInvisibility(false)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * showSettings chooses between a button that opens the app settings and one that starts the
     * runtime permission request; the settings variant reuses the notification button's label.
     */
    private fun showLocationPermissionDescription(showSettings: Boolean) {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.vq_need_location_permissions_title)
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_need_location_permissions_description)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.geo_location)
            repeatCount = 0

            playAnimation()
        }

        if (showSettings) {
            requireView().findViewById<TextView>(R.id.button).apply {
                setText(R.string.vq_get_ticket_notification_usage_button)
                setOnClickListener {
                    openAppSettings()
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.button).apply {
                setText(R.string.vq_need_location_permissions_button)
                setOnClickListener {
                    // The result comes back through onPermissionResult with this request code.
                    requestPermissions(
                            REQUEST_CODE_ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleInvisibility(false)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Shown when the view model reports the user is outside the park. The button asks the view
     * model to process the current location again, which relies on updates fed in by
     * observeLocation.
     */
    private fun showErrorUserOutsidePark() {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.vq_error_user_outside_park_title)
        requireView().findViewById<TextView>(R.id.description).setText(R.string.vq_error_user_outside_park_description)
        requireView().findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation(R.raw.geo_location)
            repeatCount = 0

            playAnimation()
        }

        requireView().findViewById<TextView>(R.id.button).setText(R.string.vq_connection_error_button)
        requireView().findViewById<TextView>(R.id.button).setOnClickListener {
            viewModel.processCurrentLocation()
        }

        requireView().findViewById<TextView>(R.id.title).toggleVisibility(true)
        requireView().findViewById<TextView>(R.id.subtitle).toggleInvisibility(false)
        requireView().findViewById<TextView>(R.id.description).toggleVisibility(true)
        requireView().findViewById<LottieAnimationView>(R.id.animation).toggleVisibility(true)
        requireView().findViewById<SelectPartySizeView>(R.id.party_sizes_view).toggleVisibility(false)
        requireView().findViewById<CardView>(R.id.selected_party_size_view).toggleVisibility(false)
        requireView().findViewById<TextView>(R.id.button).toggleVisibility(true)
        requireView().findViewById<View>(R.id.space).toggleVisibility(true)
        requireView().findViewById<ImageView>(R.id.back_button).toggleVisibility(true)
        scrollToTop(requireView().findViewById(R.id.info_view_scroll))
    }

    /**
     * Sends one TicketFailed event with the queue id, party size and failure reason.
     */
    private fun logTicketFailed(queueId: String, partySize: Int, reason: String) {
        Analytics.logEvent {
            VirtualQueue.TicketFailed(
                    queueId = queueId,
                    size = partySize,
                    reason = reason
            )
        }
    }

    /**
     * Sets up the looping background video. The prepare callback looks the view up again through
     * the nullable view, so start is skipped if the view is gone by then. Any exception is only
     * logged at debug level, so a failing video does not stop the rest of the screen.
     */
    private fun playBackgroundVideo() {
        try {
            requireView().findViewById<ScalableVideoView>(R.id.video_view).setRawData(R.raw.underlandet)
            requireView().findViewById<ScalableVideoView>(R.id.video_view).isLooping = true
            requireView().findViewById<ScalableVideoView>(R.id.video_view).prepare { view?.findViewById<ScalableVideoView>(R.id.video_view)?.start() }
        } catch (e: Exception) {
            Logger.d {
                e.stackTrace.contentToString()
            }
        }
    }

    /**
     * Returns the result of fullScroll, which every caller here ignores.
     */
    private fun scrollToTop(scrollView: ScrollView): Boolean {
        return scrollView.fullScroll(View.FOCUS_UP)
    }

    /**
     * Marks the permission as asked on every result, so a later AskLocation with no rationale
     * offers the settings button.
     */
    override fun onPermissionResult(permissionResult: PermissionResult) {
        PermissionSettings.setAskedBefore(Manifest.permission.ACCESS_FINE_LOCATION)
        // A grant starts forwarding locations right away; a denial shows the description again
        // with the matching button.
        when (permissionResult) {
            is PermissionResult.PermissionGranted -> observeLocation()
            is PermissionResult.PermissionDenied -> showLocationPermissionDescription(false)
            is PermissionResult.PermissionDeniedPermanently -> showLocationPermissionDescription(true)
            else -> Unit
        }
    }

    /**
     * Does nothing when the listener instance is null. Registration is skipped while the listener
     * already has active observers, and each location is passed to the view model.
     */
    private fun observeLocation() {
        val currentLocationListener = CurrentLocationListener.getInstance(requireContext())
        if (currentLocationListener != null) {
            if (!currentLocationListener.hasActiveObservers()) {
                currentLocationListener.observe(viewLifecycleOwner) { location ->
                    viewModel.setCurrentLocation(location)
                }
            }
        }
    }

    companion object {
        /**
         * Passed to requestPermissions when asking for fine location.
         */
        private const val REQUEST_CODE_ACCESS_FINE_LOCATION = 101

        /**
         * Slide animations for navigating to this screen: it enters from the right on push, and
         * the pop animations reverse the direction.
         */
        val navOptions: NavOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.slide_in_right)
                .setExitAnim(R.anim.slide_out_left)
                .setPopEnterAnim(R.anim.slide_in_left)
                .setPopExitAnim(R.anim.slide_out_right)
                .build()
    }
}
