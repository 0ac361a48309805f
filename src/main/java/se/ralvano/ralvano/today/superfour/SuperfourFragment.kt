/*
 * Shows progress toward the Superfour badges. The scan button and each badge view navigate to the
 * scanner, and the badge click also hides the bottom navigation. Each observed state refreshes the
 * badges. When the view model reports that the completed screen should show, the fragment logs
 * analytics, notifies the view model and navigates there. onResume shows the bottom navigation and
 * action bar again, since the completed and scanner screens hide them.
 */
package se.ralvano.ralvano.today.superfour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.toggleActionBar

/**
 * Handles the observing and updating of the view for SuperFour badge state.
 */
class SuperfourFragment : BaseFragment() {

    private lateinit var viewModel: SuperfourViewModel

    private lateinit var superfourBadges: SuperFourBadgesView

    /**
     * Built when the fragment is constructed. It navigates by the action id each time it is
     * clicked.
     */
    private val navigateToQrScanner = Navigation.createNavigateOnClickListener(R.id.action_superFourFragment_to_scanSuperFourBadgeFragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_superfour, container, false)

        view.findViewById<Button>(R.id.scan_superfour_badge).setOnClickListener(navigateToQrScanner)

        superfourBadges = view.findViewById(R.id.superfour_badges)
        setupAttractionBadgeClickHandlers()



        setupViewModel()

        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toggleBottomNavigationView(true)
        (activity as MainActivity).toggleActionBar(true)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(SuperfourViewModel::class.java)

        viewModel.superfourState?.observe(
                viewLifecycleOwner,
                Observer { render(it) }
        )
    }

    private fun render(state: SuperfourState?) {
        // A null state skips both the badge update and the completion check.
        superfourBadges.update(state ?: return)

        // Each emission that passes this check repeats all three steps below in order: log, notify
        // the view model, navigate.
        if (viewModel.shouldShowCompletedScreen()) {
            logEvent()
            viewModel.willNavigateToCompletedScreen()
            navigateToCompletedScreen()
        }
    }

    private fun logEvent() {
        Analytics.logEvent {
            Analytics.Superfour.Completed
        }
        // Records completion as a user property in addition to the event.
        Analytics.setUserProperty {
            Analytics.Superfour.CompletedProperty
        }
    }

    private fun navigateToCompletedScreen() {
        findNavController().navigate(R.id.action_superfourFragment_to_superfourCompletedFragment)
    }

    private fun setupAttractionBadgeClickHandlers() {
        // Targets the same scanner as the scan button, but through generated directions. The extra
        // callback hides the bottom navigation, and onResume restores it on return.
        val directions: NavDirections = SuperfourFragmentDirections.actionSuperFourFragmentToScanSuperFourBadgeFragment()
        superfourBadges.setupClickListeners(directions) {
            (activity as MainActivity).toggleBottomNavigationView(false)
        }
    }
}
