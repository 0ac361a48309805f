/*
 * Shows a web page inside the app and, when the navigation arguments carry a virtual queue id,
 * turns a queue button on top of it into the way into that queue. The URL from the arguments gets
 * a query flag added before it loads, and each finished page load runs the button setup. The
 * button callback sends the user to their ticket screen if they already have a ticket, or through
 * an onboarding popup to the get-ticket screen if not. Without a queue id the button is hidden.
 */
package se.ralvano.ralvano.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragment
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragmentArgs
import se.ralvano.ralvano.virtualqueue.view.OnBoardingPopup
import se.ralvano.ralvano.virtualqueue.view.TicketFragment
import se.ralvano.ralvano.virtualqueue.view.TicketFragmentArgs
import se.ralvano.ralvano.virtualqueue.view.VirtualQueueButton

class WebViewFragment : BaseFragment() {

    private lateinit var webView: WebView
    private val args: WebViewFragmentArgs by navArgs()

    companion object {
        // Appends the flag to the query string, so "a/b" becomes "a/b?appview=true" and "a?b=c"
        // becomes "a?b=c&appview=true".
        fun makePageMobileFriendly(url: String?) = "$url${if (url?.contains('?') == true) '&' else '?'}appview=true"
    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        // The WebView is kept in a field so that onViewCreated can configure it and start loading.
        webView = view.findViewById(R.id.today_web_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onPageFinished fires after each finished page load, so the button setup and its slide-in
        // run again for every page shown, while this screen still has its view.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // A page load can finish after this screen's view has been destroyed. The setup
                // calls requireView, which would throw, so it only runs while a view exists.
                if (this@WebViewFragment.view != null) setupVirtualQueueButton()
            }
        }
        // JavaScript and DOM storage are switched on before loadUrl, so they apply to the first
        // page.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(makePageMobileFriendly(args.url))
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toggleActionBar(true)
    }

    private fun setupVirtualQueueButton() = with(args) {
        if (virtualQueueId != null) {
            requireView().findViewById<VirtualQueueButton>(R.id.virtual_queue_button)?.apply {
                // The callback gets a ticket or null. A ticket opens that ticket's screen, and
                // null starts the onboarding popup followed by the get-ticket flow.
                setup(virtualQueueId!!) { _, ticket ->
                    if (ticket != null) {
                        findNavController().navigate(R.id.ticketFragment, TicketFragmentArgs.Builder(ticket).build().toBundle(), TicketFragment.navOptions)
                    } else {
                        OnBoardingPopup.show(requireActivity()) {
                            val bundle = GetTicketFragmentArgs.Builder(virtualQueueId)
                                .setAttractionTitle(attractionName)
                                .build()
                                .toBundle()
                            // The back stack's top entry is popped before navigating, so the
                            // get-ticket screen takes its place instead of stacking on top of it.
                            findNavController().popBackStack()
                            findNavController().navigate(R.id.getTicketFragment, bundle, GetTicketFragment.navOptions)
                        }
                    }
                }

                // ChangeBounds animates the change in the button's position over 300 ms, with
                // easing at both ends.
                val transition = ChangeBounds().apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 300L
                }

                // Animate the button from its top anchor down to the bottom of the parent
                ConstraintSet().apply {
                    // The root's current constraints have to be cloned first. Otherwise applyTo
                    // would replace them with an empty set.
                    clone(requireView().findViewById<ConstraintLayout>(R.id.root))
                    // The delayed transition has to start before applyTo, so that the layout
                    // change is captured and animated.
                    TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.root), transition)
                    // The top constraint has to be cleared, or it would fight the new bottom
                    // constraint. After the first run these constraints are already in place, so
                    // later page loads leave the button where it is.
                    clear(requireView().findViewById<VirtualQueueButton>(R.id.virtual_queue_button).id, ConstraintSet.TOP)
                    connect(requireView().findViewById<VirtualQueueButton>(R.id.virtual_queue_button).id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    applyTo(requireView().findViewById(R.id.root))
                }
            }
        } else {
            // With no queue id the button is hidden, and the safe call skips this if the layout
            // has no such button.
            requireView().findViewById<VirtualQueueButton>(R.id.virtual_queue_button)?.isVisible = false
        }
    }
}
