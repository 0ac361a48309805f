/*
 * A card that inflates a notification layout into itself and fills that layout's child views
 * through setters. Each setter looks up its child by id on every call, so the setters can be
 * called in any order after construction.
 */
package se.ralvano.ralvano.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import se.ralvano.ralvano.R

class NotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        // Because attachToRoot is true, the layout's views become children of this card, which is
        // why findViewById on this finds them. If an id is missing from the layout, the matching
        // setter fails.
        LayoutInflater.from(context).inflate(R.layout.view_notification, this, true)
    }

    fun setTitle(title: String) {
        val messageTitle = this.findViewById<TextView>(R.id.message_title)
        messageTitle.text = title
    }

    fun setMessage(message: String) {
        val messageBody = this.findViewById<TextView>(R.id.message_body)
        messageBody.text = message
    }

    fun setIconResId(resId: Int) {
        val messageIcon = this.findViewById<ImageView>(R.id.message_icon)
        messageIcon.setImageResource(resId)
    }

    fun setColorResId(@ColorRes colorId: Int) {
        val messageColor = this.findViewById<ImageView>(R.id.message_color)
        // The colour resource is turned into a colour value and tints the image through a colour
        // filter; it does not set a background.
        messageColor.setColorFilter(ContextCompat.getColor(context, colorId))
    }

    fun onCloseButtonClicked(clickListener: () -> Unit) {
        val closeButton = this.findViewById<ImageView>(R.id.message_close_button)
        // Each call replaces any earlier listener, so only the last callback runs.
        closeButton.setOnClickListener { clickListener() }
    }
}
