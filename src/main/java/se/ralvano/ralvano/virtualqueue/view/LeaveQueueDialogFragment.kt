/*
 * Shows a bottom sheet, which back presses and outside taps cannot close, asking the user to
 * confirm leaving a virtual queue for a named attraction, and reports each button press to a
 * Listener the host sets. The attraction name is read once in onViewCreated, so setAttractionName
 * has to be called before the view is created. After onConfirm the sheet stays open and the host
 * drives it through showLoading. On failure the host calls showConnectionError or
 * showTechnicalError, which rewrite the same title, description, image and button in place.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleVisibility

class LeaveQueueDialogFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "LeaveQueueDialogFragment"
    }

    /**
     * onDismiss comes only from the close button. onConfirm comes from the main button until an
     * error screen rebinds that button to onRetry or onExit.
     */
    interface Listener {
        fun onConfirm()
        fun onDismiss()
        fun onRetry()
        fun onExit()
    }

    /**
     * Null until setListener is called, and every callback uses a safe call, so presses made
     * before then do nothing.
     */
    private var listener: Listener? = null

    /**
     * Read only in onViewCreated, so a name set after the view exists never reaches the
     * description.
     */
    private var attractionName: String = ""

    fun setAttractionName(attractionName: String) {
        this.attractionName = attractionName
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside taps no longer close the sheet, so the close button is the only
        // way to dismiss it from the UI.
        isCancelable = false
        return inflater.inflate(R.layout.view_virtual_queue_leave_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Makes sure the sheet retains its full size at all states
        val bottomSheetDialog: BottomSheetDialog = dialog as BottomSheetDialog
        // Closing through dismiss() slides the sheet down instead of removing it at once.
        bottomSheetDialog.dismissWithAnimation = true
        // The sheet opens fully expanded, and the callback below puts it back to expanded as soon
        // as a drag starts, so it cannot be swiped to half height or closed.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        val descriptionView = requireView().findViewById<TextView>(R.id.description)
        descriptionView.text =
            requireContext().getString(R.string.vq_leave_confirmation_description, attractionName)

        val closeButton = requireView().findViewById<ImageView>(R.id.close_button)
        // The listener is told first and then the sheet closes itself; the main button, by
        // contrast, never dismisses the sheet.
        closeButton.setOnClickListener {
            listener?.onDismiss()
            bottomSheetDialog.dismiss()
        }

        val button = requireView().findViewById<TextView>(R.id.button)
        // This only reports the press, and the sheet stays as it is until the host calls one of
        // the show methods.
        button.setOnClickListener {
            listener?.onConfirm()
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Makes the button text transparent instead of clearing it, so the button keeps its size while
     * the spinner shows. Both buttons are disabled so no second confirm or dismiss can fire.
     * requireView throws if the view does not exist yet.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<ProgressBar>(R.id.progress)?.toggleVisibility(true)
            requireView().findViewById<TextView>(R.id.button)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.button)?.setTextColor(Color.TRANSPARENT)
            requireView().findViewById<ImageView>(R.id.close_button)?.isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress)?.toggleVisibility(false)
            requireView().findViewById<TextView>(R.id.button)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.button)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<ImageView>(R.id.close_button)?.isEnabled = true
        }
    }

    /**
     * Turns the confirmation screen into a connection-error screen by replacing the texts and
     * looping the error animation. It replaces the button's click listener, so the next press
     * calls onRetry instead of onConfirm. Loading state is left as it was, and showLoading(false)
     * re-enables the buttons.
     */
    fun showConnectionError() {
        requireView().findViewById<TextView>(R.id.title)
            ?.setText(R.string.vq_connection_error_title)
        requireView().findViewById<TextView>(R.id.description)
            ?.setText(R.string.vq_connection_error_description)
        requireView().findViewById<TextView>(R.id.button)
            ?.setText(R.string.vq_connection_error_button)
        requireView().findViewById<LottieAnimationView>(R.id.image)?.repeatCount =
            LottieDrawable.INFINITE
        requireView().findViewById<LottieAnimationView>(R.id.image)
            ?.setAnimation(R.raw.vq_connection_error)
        requireView().findViewById<LottieAnimationView>(R.id.image)?.playAnimation()

        requireView().findViewById<TextView>(R.id.button)?.setOnClickListener {
            listener?.onRetry()
        }
    }

    /**
     * Does the same swap as showConnectionError with server-error texts and animation, but the
     * button now calls onExit, so this screen offers no retry.
     */
    fun showTechnicalError() {
        requireView().findViewById<TextView>(R.id.title)?.setText(R.string.vq_server_error_title)
        requireView().findViewById<TextView>(R.id.description)
            ?.setText(R.string.vq_server_error_description)
        requireView().findViewById<TextView>(R.id.button)
            ?.setText(R.string.vq_server_error_close_button)
        requireView().findViewById<LottieAnimationView>(R.id.image)?.repeatCount =
            LottieDrawable.INFINITE
        requireView().findViewById<LottieAnimationView>(R.id.image)
            ?.setAnimation(R.raw.vq_technical_error)
        requireView().findViewById<LottieAnimationView>(R.id.image)?.playAnimation()

        requireView().findViewById<TextView>(R.id.button)?.setOnClickListener {
            listener?.onExit()
        }
    }
}
