/*
 * Shows a bottom-sheet onboarding dialog when VirtualQueueSettings.showOnboardingInstructions()
 * returns true, and runs the given action only after its OK button is tapped; otherwise the action
 * runs at once. The sheet is inflated from a layout, gets HTML text for step 2, is shown, and is
 * then held in the expanded state.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import se.ralvano.ralvano.R
import se.ralvano.ralvano.setHtmlText
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueSettings

object OnBoardingPopup {

    fun show(activity: Activity, action: () -> Unit) {
        if (VirtualQueueSettings.showOnboardingInstructions()) {
            val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
            val onboardingLayout = activity.layoutInflater.inflate(R.layout.view_virtual_queue_onboarding, null)
            dialog.setContentView(onboardingLayout)
            // Back presses and outside taps don't close the sheet, so the OK button is the path
            // that both dismisses it and runs action.
            dialog.setCancelable(false)

            onboardingLayout.findViewById<TextView>(R.id.onboarding_ok_button).setOnClickListener {
                dialog.dismiss()
                action.invoke()
            }

            val description: TextView = onboardingLayout.findViewById(R.id.step_2_description)
            description.setHtmlText(R.string.virtual_queue_onboarding_step_2)

            dialog.show()

            // Opens the sheet at full height instead of its peek height.
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Keep the sheet fully expanded; it can't be dragged away
            dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                // This also fires on every slide movement, not just at the start of a drag, and
                // each time it resets the state to expanded.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            )
        } else {
            action.invoke()
        }
    }
}
