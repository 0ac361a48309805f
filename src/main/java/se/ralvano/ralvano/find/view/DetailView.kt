/*
 * Shows one map item in a vertical layout inflated once at construction. setup fills every view
 * from the given item and sets each view's text and visibility on every call, so it can be called
 * again for another item. Which info line, description and queue button appear depends on the
 * item's runtime type: Attraction, Eatery or Service.
 */
package se.ralvano.ralvano.find.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.prettyDistance
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.hasTicket
import se.ralvano.ralvano.today.model.hasVq
import se.ralvano.ralvano.toggleVisibility

/**
 * The details of one map item in the bottom sheet: image, title, the item's own info line,
 * distance and description, with close, more info and (for an attraction with a virtual queue or
 * a ticket) virtual queue buttons.
 */
class DetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The orientation is set before inflating, and the layout is added as children of this view.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_find_detail, this)
    }

    fun setup(item: MapItemNeeds, onClose: OnClickListener, onMoreInfo: OnClickListener, onVirtualQueue: OnClickListener) {
        val image = findViewById<ImageView>(R.id.detail_image)
        GlideApp.with(image).load(item.images?.original).into(image)
        findViewById<TextView>(R.id.detail_title).text = item.title
        findViewById<TextView>(R.id.detail_info).apply {
            // Null parts are dropped before joining; an attraction with status "Open", open null
            // and height "120 cm" gives "Open · 120 cm". Any other type gives an empty string,
            // which hides the line.
            text = when (item) {
                is Attraction -> listOfNotNull(item.state?.status, item.open, item.heightLimitation)
                is Eatery -> listOfNotNull(item.profile, item.status?.hours, item.status?.kitchen)
                else -> listOf()
            }.joinToString(" · ")
            toggleVisibility(text.isNotEmpty())
        }
        findViewById<TextView>(R.id.detail_distance).text = item.distanceToUser.prettyDistance()
        findViewById<TextView>(R.id.detail_description).apply {
            // Only these three types carry a description; anything else gets null, and null or
            // empty text hides the view.
            text = when (item) {
                is Attraction -> item.description
                is Eatery -> item.description
                is Service -> item.description
                else -> null
            }
            toggleVisibility(!text.isNullOrEmpty())
        }

        findViewById<TextView>(R.id.detail_close).setOnClickListener(onClose)
        findViewById<TextView>(R.id.detail_more_info).apply {
            // The button is hidden without a link URL, but its listener is attached either way.
            toggleVisibility(item.linkUrl != null)
            setOnClickListener(onMoreInfo)
        }
        findViewById<TextView>(R.id.detail_virtual_queue).apply {
            val attraction = item as? Attraction
            // Shown only for an attraction with a virtual queue or a ticket; when it has both, the
            // ticket label wins.
            toggleVisibility(attraction != null && (attraction.hasVq() || attraction.hasTicket()))
            setText(if (attraction?.hasTicket() == true) R.string.find_detail_show_ticket else R.string.find_detail_virtual_queue)
            setOnClickListener(onVirtualQueue)
        }
    }
}
