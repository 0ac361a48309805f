/*
 * Shows a small ticket card: assigning ticket fills in the attraction name, party size and
 * original time, then styles the time labels by the ticket's status. Three tinted copies of one
 * mask drawable are built once in init and reused as label backgrounds. Each assignment only
 * rewrites what its status branch touches.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import se.ralvano.ralvano.R
import se.ralvano.ralvano.getTintDrawable
import se.ralvano.ralvano.strikeThroughText
import se.ralvano.ralvano.toSimpleTime
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import se.ralvano.ralvano.virtualqueue.model.getTicketStatus

class MiniTicketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The ticket is drawn before the backing field is stored, and assigning null stores null but
     * leaves the last ticket on screen.
     */
    var ticket: Ticket? = null
        set(value) {
            value?.let { showTicket(it) }
            field = value
        }

    private val green: Drawable?
    private val yellow: Drawable?
    private val red: Drawable?
    private var none: Drawable? = null

    init {
        // The same mask is tinted three ways: green behind a confirmed time, yellow behind a
        // delayed actual time and red behind the closed label.
        green =
            context.getTintDrawable(R.drawable.mini_ticket_image_mask, R.color.green100)
        yellow =
            context.getTintDrawable(R.drawable.mini_ticket_image_mask, R.color.yellow100)
        red =
            context.getTintDrawable(R.drawable.mini_ticket_image_mask, R.color.red)

        // Inflates the layout into this view itself, so findViewById here and in showTicket finds
        // the card's own children.
        inflate(context, R.layout.view_mini_ticket, this)
        // Clips the image to its view outline so it does not draw past the shape its background
        // defines.
        findViewById<ImageView>(R.id.attraction_image).clipToOutline = true
    }

    private fun showTicket(ticket: Ticket) {
        findViewById<TextView>(R.id.attraction_title).text = ticket.attractionName
        findViewById<TextView>(R.id.ticket_amount).text =
            context.resources.getString(R.string.mini_ticket_amount, ticket.partySize)
        findViewById<TextView>(R.id.ticket_time).text = context.resources.getString(
            R.string.virtual_queue_time,
            ticket.originalTime.toSimpleTime()
        )
        // Only Confirmed, Delayed and Cancelled change the styling. Any other status keeps
        // whatever the time labels showed for the previous ticket.
        when (ticket.getTicketStatus()) {
            // Green original time, strike-through removed and second label hidden, which undoes an
            // earlier Delayed or Cancelled rendering.
            TicketStatus.Confirmed -> {
                findViewById<TextView>(R.id.ticket_time).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.ticket_time).background = green
                findViewById<TextView>(R.id.ticket_time).strikeThroughText(false)
                findViewById<TextView>(R.id.ticket_actual_time).toggleVisibility(false)
            }
            // The original time is struck through and greyed, and the actual time appears on
            // yellow. A null actualTime formats the string with no time filled in.
            TicketStatus.Delayed -> {
                findViewById<TextView>(R.id.ticket_time).strikeThroughText(true)
                findViewById<TextView>(R.id.ticket_time).setTextColor(Color.GRAY)
                findViewById<TextView>(R.id.ticket_time).background = none
                findViewById<TextView>(R.id.ticket_actual_time).text =
                    context.resources.getString(
                        R.string.virtual_queue_actual_time,
                        ticket.actualTime?.toSimpleTime() ?: ""
                    )
                findViewById<TextView>(R.id.ticket_actual_time).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue100
                    )
                )
                findViewById<TextView>(R.id.ticket_actual_time).background = yellow
                findViewById<TextView>(R.id.ticket_actual_time).toggleVisibility(true)
            }
            // Shows the struck-through original time next to a red closed label where the actual
            // time would go.
            TicketStatus.Cancelled -> {
                findViewById<TextView>(R.id.ticket_time).strikeThroughText(true)
                findViewById<TextView>(R.id.ticket_time).setTextColor(Color.GRAY)
                findViewById<TextView>(R.id.ticket_time).background = none
                findViewById<TextView>(R.id.ticket_actual_time).text =
                    context.resources.getString(
                        R.string.mini_ticket_closed
                    )
                findViewById<TextView>(R.id.ticket_actual_time).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.ticket_actual_time).background = red
                findViewById<TextView>(R.id.ticket_actual_time).toggleVisibility(true)
            }
            else -> {}
        }
    }
}
