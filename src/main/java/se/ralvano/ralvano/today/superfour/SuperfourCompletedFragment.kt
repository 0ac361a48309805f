/*
 * Shows the completed-coupon screen with the bottom navigation and action bar hidden, and wires up
 * the close button, the share view and the coupon view. It then observes the view model's state so
 * the coupon is drawn as used or unused. When the user confirms the coupon, the coupon view calls
 * back here. This logs an analytics event and asks the view model to store the used state. The
 * stored change then returns through the observer into render.
 */
package se.ralvano.ralvano.today.superfour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.toggleActionBar

/**
 * Takes care of displaying the striked through coupon. Communicates
 * with [SuperfourCompletedViewModel] to store coupon state.
 */
class SuperfourCompletedFragment : BaseFragment() {
    private lateinit var viewModel: SuperfourCompletedViewModel
    private lateinit var couponView: SuperfourCouponView

    /**
     * Given to the coupon view and run only after the user confirms the dialog, by which point the
     * view has already switched itself to the used look.
     */
    private val onCouponUsedHandler: () -> Unit = {
        logEvent()
        viewModel.couponWasUsed()
    }

    private val closeButtonClickListener = View.OnClickListener {
        findNavController().popBackStack()
    }

    /**
     * Handed to the share view together with the badge, so each share is logged with both the
     * badge and the channel chosen.
     */
    private val logShareEvent: (SuperfourBadge, SocialMedia) -> Unit = { badge: SuperfourBadge, channel: SocialMedia ->
        Analytics.logEvent {
            Analytics.Superfour.ShareBadge(badge, channel)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as MainActivity).toggleBottomNavigationView(false)
        (activity as MainActivity).toggleActionBar(false)
        val view = inflater.inflate(R.layout.superfour_completed_fragment, container, false)

        view.findViewById<ImageView>(R.id.close_button).setOnClickListener(closeButtonClickListener)

        view.findViewById<SuperfourSocialMediaShareView>(R.id.share_view)
                .setup(SuperfourBadge.SUPERFOUR, logShareEvent)

        couponView = view.findViewById(R.id.coupon_view)
        // The coupon view's handler is lateinit, so it must be set here before any confirmed tap
        // can reach it.
        couponView.setUseCouponHandler(onCouponUsedHandler)

        // Runs after couponView is assigned, because the observer's render writes to it.
        setupViewModel()
        return view
    }
    private fun logEvent() {
        Analytics.logEvent {
            Analytics.Superfour.UseCoupon
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(SuperfourCompletedViewModel::class.java)

        // If getState is null, no observer is registered and the coupon keeps the used look that
        // its own init sets.
        viewModel.getState?.observe(
                viewLifecycleOwner,
                Observer { render(it) }
        )

    }

    private fun render(state: SuperfourState?) {
        // A null state counts as not used, so the use-offer button is shown.
        val hasUsedOffer = state?.hasUsedOffer ?: false
        couponView.toggleCouponState(hasUsedOffer)
    }
}
