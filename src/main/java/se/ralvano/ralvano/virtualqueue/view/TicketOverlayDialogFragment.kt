/*
 * A full-screen, translucent, untitled dialog over the current screen. It inflates the overlay
 * layout, and a swipe listener on its root view closes it on a tap or a downward swipe.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import se.ralvano.ralvano.R
import se.ralvano.ralvano.virtualqueue.OnSwipeTouchListener

/**
 * One-time hint over the ticket screen on how to use the ticket. A tap or a swipe down closes it.
 */
class TicketOverlayDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_ticket_overlay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The swipe listener consumes the touches, and onSwipeUp keeps its empty default, so
        // swiping up leaves the overlay open.
        view.setOnTouchListener(object : OnSwipeTouchListener(requireContext()) {
            override fun onSwipeDown() {
                dismiss()
            }

            override fun onTap() {
                dismiss()
            }
        })
    }
}
