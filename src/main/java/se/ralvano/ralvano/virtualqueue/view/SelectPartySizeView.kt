/*
 * Shows a grid of party-size choices, three per row, built from a Queue's estimated times.
 * setEstimatedTimes replaces the list, pads it up to the queue's max party size, clears the
 * selection and redraws, and it shows a notice when fewer sizes are offered than the max. Tapping
 * an enabled cell passes its EstimatedTime to the callback set through onPartySizeSelected and
 * moves the check mark to that cell. The inner adapter and holder read estimatedTimes and
 * selectedPosition straight from the outer view.
 */
package se.ralvano.ralvano.virtualqueue.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.view_select_party_size.view.*
import org.joda.time.DateTime
import se.ralvano.ralvano.R
import se.ralvano.ralvano.virtualqueue.model.EstimatedTime
import se.ralvano.ralvano.virtualqueue.model.Queue

class SelectPartySizeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val layoutInflater by lazy { LayoutInflater.from(context) }
    private var estimatedTimes: List<EstimatedTime> = emptyList()
    /**
     * Adapter index of the checked cell, or NO_POSITION while nothing is checked;
     * setEstimatedTimes resets it for each new queue.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private var onPartySizeSelectedAction: ((EstimatedTime) -> Unit)? = null

    init {
        inflate(context, R.layout.view_select_party_size, this)

        amount_list.adapter = AmountsAdapter()
        amount_list.layoutManager = GridLayoutManager(context, 3)
    }

    fun setEstimatedTimes(queue: Queue) {
        displayMaxPersonInfo(queue.estimatedTimes, queue.maxPartySize)

        estimatedTimes = fillWithDisabledItems(queue.estimatedTimes, queue.maxPartySize)
        selectedPosition = RecyclerView.NO_POSITION
        amount_list.adapter?.notifyDataSetChanged()
    }

    fun onPartySizeSelected(action: (estimatedTime: EstimatedTime) -> Unit) {
        onPartySizeSelectedAction = action
    }

    private fun displayMaxPersonInfo(estimatedTimes: List<EstimatedTime>, max: Int) {
        // Gives the largest party size on offer, or max if the list is empty. For example, sizes 1
        // to 4 with max 6 give 4 and show the notice, while an empty list gives 6 and hides it.
        val maxAvailable = estimatedTimes.map { it.partySize }.maxOrNull() ?: max

        max_person_info.text = context.getString(R.string.max_person_info_text, maxAvailable)
        max_person_info.visibility = if (maxAvailable < max) VISIBLE else GONE
    }

    // Pads the list up to max with disabled entries for the unavailable party sizes
    private fun fillWithDisabledItems(items: List<EstimatedTime>, max: Int): List<EstimatedTime> {
        val extendedList = arrayListOf<EstimatedTime>().apply { addAll(items) }

        (items.size until max).forEach {
            // Adds one disabled entry for each index from items.size up to max minus one, with
            // partySize set to index plus one. For example, 2 items and max 5 add sizes 3, 4 and
            // 5. bind reads only partySize and disabled.
            extendedList.add(
                EstimatedTime(
                    partySize = it + 1,
                    time = DateTime.now(),
                    disabled = true
                )
            )
        }

        return extendedList
    }

    private inner class AmountHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(position: Int) {
            val item = estimatedTimes[position]
            (itemView as CheckedTextView).text = item.partySize.toString()

            // Holders are recycled, so both branches set enabled, alpha and checked state again. A
            // disabled cell is never shown checked.
            if (item.disabled) {
                itemView.isEnabled = false
                itemView.alpha = 0.2f
                itemView.isChecked = false
            } else {
                itemView.isEnabled = true
                itemView.alpha = 1f
                itemView.isChecked = position == selectedPosition

                itemView.setOnClickListener {
                    // Tapping the cell that is already checked does nothing, so the callback fires
                    // only when the choice changes.
                    if (selectedPosition != position) {
                        onPartySizeSelectedAction?.invoke(item)
                        // This asks for the old and new cells to be rebound. The rebind runs
                        // later, during layout, after selectedPosition has been updated below, so
                        // the old cell loses its check and the new one gains it.
                        amount_list.adapter?.notifyItemChanged(selectedPosition)
                        amount_list.adapter?.notifyItemChanged(position)
                        selectedPosition = position
                    }
                }
            }
        }
    }

    private inner class AmountsAdapter : RecyclerView.Adapter<AmountHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmountHolder {
            val root = layoutInflater.inflate(
                R.layout.view_select_party_size_amount_item,
                parent,
                false
            )
            return AmountHolder(root)
        }

        override fun getItemCount() = estimatedTimes.size

        override fun onBindViewHolder(holder: AmountHolder, position: Int) {
            holder.bind(position)
        }
    }
}
