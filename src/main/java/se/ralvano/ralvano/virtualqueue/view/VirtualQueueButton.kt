/*
 * Shows one virtual queue's state and the user's ticket as a single button, recomputing its label,
 * colors, enabled flag and visibility whenever the shared queue metadata changes. Attaching to a
 * window subscribes an observer to the manager's LiveData, using the hosting context as lifecycle
 * owner. Detaching removes that observer. setup supplies the queue id and click callback, then
 * redraws from the last metadata received. Clicks pass the queue id and the ticket still in use,
 * or null, to the callback.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import se.ralvano.ralvano.R
import se.ralvano.ralvano.getTintDrawable
import se.ralvano.ralvano.toSimpleTime
import se.ralvano.ralvano.virtualqueue.VirtualQueueMetaData
import se.ralvano.ralvano.virtualqueue.VirtualQueueMetaDataManager
import se.ralvano.ralvano.virtualqueue.model.QueueState
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import se.ralvano.ralvano.virtualqueue.model.getTicketStatus

class VirtualQueueButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Resolved on first use and shared by the ticket-in-this-queue and queue-open states.
    private val activeBkg by lazy { AppCompatResources.getDrawable(context, R.drawable.rounded_blue_button_background) }
    private val activeTextColor by lazy { ContextCompat.getColor(context, R.color.white) }

    private val notActiveBkg by lazy { context.getTintDrawable(R.drawable.rounded_blue_button_background, R.color.vqButtonGray) }
    private val notActiveTextColor by lazy { ContextCompat.getColor(context, R.color.blue100) }

    // Assigned once in init from the view's XML attributes, falling back to default resources when
    // an attribute is absent.
    private val notInCurrentQueueBkg: Drawable
    private val notInCurrentQueueTextColor: Int

    private var virtualQueueId = ""
    private var metadata: VirtualQueueMetaData? = null

    // Caches each emission so setup can redraw at once without waiting for the next change.
    private val queueMetaDataObserver = object : Observer<VirtualQueueMetaData> {
        override fun onChanged(metaData: VirtualQueueMetaData?) {
            metadata = metaData
            updateUi()
        }
    }

    // A no-op by default, so clicks before setup do nothing.
    private var onClickAction: (String, Ticket?) -> Unit = { _, _ -> }

    init {
        inflate(context, R.layout.view_vq_button, this)

        // Styleable index 1: background tint, index 0: text color
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VirtualQueueButton)
        // The !! throws during inflation if the tinted drawable comes back null.
        notInCurrentQueueBkg = context.getTintDrawable(R.drawable.rounded_blue_button_background, styledAttributes.getResourceId(R.styleable.VirtualQueueButton_inOtherQueueTint, R.color.lightGrey))!!
        notInCurrentQueueTextColor = ContextCompat.getColor(context, styledAttributes.getResourceId(R.styleable.VirtualQueueButton_inOtherQueueTextColor, R.color.vqButtonText))

        // Both attribute reads must happen before the TypedArray is recycled.
        styledAttributes.recycle()
    }

    fun setup(virtualQueueId: String, onClickAction: (String, Ticket?) -> Unit) {
        this.virtualQueueId = virtualQueueId
        this.onClickAction = onClickAction
        updateUi()
    }

    // The observer stays registered, so a later metadata change reruns updateUi with the cleared
    // id and recomputes visibility.
    fun hide() {
        virtualQueueId = ""
        visibility = View.GONE
    }

    private fun updateUi() {
        // Expired, Used and Cancelled tickets count as no ticket, so the button falls through to
        // the queue-state branches.
        val ticket = metadata?.ticket?.takeIf { it.getTicketStatus() != TicketStatus.Expired && it.getTicketStatus() != TicketStatus.Used && it.getTicketStatus() != TicketStatus.Cancelled }
        val queue = metadata?.queues?.firstOrNull { it.key == virtualQueueId }
        val queueState = queue?.state
        val ticketInOtherQueue = ticket?.let {
            it.virtualQueueId != virtualQueueId
        } ?: false
        val virtualQueueTicket = ticket?.let {
            it.virtualQueueId == virtualQueueId
        } ?: false
        // A missing queue or a null state counts as not visible, just like Closed.
        val queueVisible = queueState?.let { it != QueueState.Closed } ?: false


        // Rebound on every update so the click passes the ticket computed in this pass.
        findViewById<TextView>(R.id.button).setOnClickListener {
            onClickAction(virtualQueueId, ticket)
        }

        // Branch order sets priority: a ticket here beats a ticket elsewhere, which beats the
        // queue's own state. For example, holding a ticket for another queue while this one is
        // Open shows the in-other-queue text. Both ticket branches stay enabled but hide when this
        // queue is closed or missing.
        if (virtualQueueTicket) {
            findViewById<TextView>(R.id.button).apply {
                setText(R.string.virtual_queue_start_ride)
                background = activeBkg
                setTextColor(activeTextColor)
                isEnabled = true
            }
            visibility = if (queueVisible) View.VISIBLE else View.GONE
        } else if (ticketInOtherQueue) {
            findViewById<TextView>(R.id.button).apply {
                setText(R.string.virtual_queue_in_other_queue)
                background = notInCurrentQueueBkg
                setTextColor(notInCurrentQueueTextColor)
                isEnabled = true
            }
            visibility = if (queueVisible) View.VISIBLE else View.GONE
        } else if (queueState is QueueState.Open) {
            findViewById<TextView>(R.id.button).apply {
                text = context.getString(R.string.virtuel_queue_button_title, queue?.attractionName)
                background = activeBkg
                setTextColor(activeTextColor)
                isEnabled = true
            }
            visibility = View.VISIBLE
        } else if (queueState is QueueState.OpensAt) {
            findViewById<TextView>(R.id.button).apply {
                text = context.getString(R.string.vq_button_queue_opens_at, queueState.openingTime.toSimpleTime())
                background = notActiveBkg
                setTextColor(notActiveTextColor)
                isEnabled = false
            }
            visibility = View.VISIBLE
        } else if (queueState is QueueState.Full) {
            findViewById<TextView>(R.id.button).apply {
                setText(R.string.vq_button_queue_is_full)
                background = notActiveBkg
                setTextColor(notActiveTextColor)
                isEnabled = false
            }
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws ClassCastException unless the context is a LifecycleOwner. On becoming active,
        // LiveData delivers its current value, so the button draws without waiting for a new
        // change.
        VirtualQueueMetaDataManager.metaData.observe(context as LifecycleOwner, queueMetaDataObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VirtualQueueMetaDataManager.metaData.removeObserver(queueMetaDataObserver)
    }
}
