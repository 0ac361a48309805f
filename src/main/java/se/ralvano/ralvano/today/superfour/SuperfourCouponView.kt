/*
 * Inflates the coupon layout into itself and starts in the used look. Tapping the use-offer button
 * opens a confirmation dialog. A positive answer switches the view to used and calls the host's
 * handler, while a negative answer only dismisses the dialog. Hosts call toggleCouponState to
 * reflect the stored state and setUseCouponHandler to be told about confirmations. Initializers
 * and init blocks run in declaration order, which is why inflation comes before the view lookups.
 */
package se.ralvano.ralvano.today.superfour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleVisibility

/**
 * Custom coupon view specifically for Superfour Coupons.
 * Takes care of toggling the used state of the coupon.
 */
class SuperfourCouponView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Must be set through setUseCouponHandler before a positive dialog answer. Otherwise reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var couponUsedCallback: () -> Unit

    // The layout has to be inflated before the views below are looked up.
    init {
        ConstraintLayout.inflate(context, R.layout.superfour_coupon_layout, this)
    }

    private val perforation: View = findViewById(R.id.perforation)

    private val usedCoupon: TextView = findViewById(R.id.used_coupon)

    private val showToStaff: TextView = findViewById(R.id.show_to_staff)

    private val useOfferButton: Button = findViewById(R.id.use_offer_button)

    /**
     * Declared after the lookups so the button exists when its listener is attached.
     */
    init {
        useOfferButton.setOnClickListener(offerButtonClickHandler())

        // Defaults to the used look, so the button stays hidden until the host renders a state
        // saying otherwise.
        toggleCouponState(true)

    }

    fun setUseCouponHandler(handler: () -> Unit) {
        couponUsedCallback = handler
    }

    private fun offerButtonClickHandler(): View.OnClickListener {
        return View.OnClickListener {
            showConfirmationDialog()
        }
    }

    /**
     * For example, used = true hides the button and the staff hint, shows the used label and sets
     * the ripped perforation. used = false reverses all four.
     */
    fun toggleCouponState(used: Boolean) {
        useOfferButton.toggleVisibility(!used)
        showToStaff.toggleVisibility(!used)

        usedCoupon.toggleVisibility(used)

        perforation.setBackgroundResource(getPerforationDrawable(used))
    }

    private fun getPerforationDrawable(used: Boolean): Int {
        return when (used) {
            true -> R.drawable.pattern_superfour_offer_perforation_ripped_repeat
            false -> R.drawable.pattern_superfour_offer_perforation_repeat
        }
    }

    private fun showConfirmationDialog() {
        val confirmationDialog = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.superfour_offer_confirmation_dialog_title))
                .setMessage(context.getString(R.string.superfour_offer_confirmation_dialog_message))
                .setPositiveButton(context.getString(R.string.superfour_offer_confirmation_dialog_positive_button)) { _, _ ->
                    toggleCouponState(true)
                    // The view has already switched to used before this call, so the screen
                    // changes at once without waiting for the stored state to come back.
                    couponUsedCallback()
                }
                .setNegativeButton(context.getString(R.string.superfour_offer_confirmation_dialog_negative_button)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        confirmationDialog.show()

    }
}
