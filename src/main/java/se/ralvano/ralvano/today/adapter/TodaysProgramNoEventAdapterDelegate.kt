/*
 * Renders NoEvent items as single text rows in a list adapter built from adapter delegates. The
 * adapter asks isForViewType which positions belong here and calls onCreateViewHolder to inflate
 * the no-event row layout. On bind, the item's message is copied into the row's text view.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import se.ralvano.ralvano.R
import se.ralvano.ralvano.today.model.NoEvent

class TodaysProgramNoEventAdapterDelegate(activity: Activity) :
    AdapterDelegate<List<Any>>() {

    /**
     * Taken once from the activity and reused for every row.
     */
    private val layoutInflater: LayoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing false keeps parent only for layout parameters, so the RecyclerView itself
        // attaches the row.
        return TodaysProgramNoEventViewHolder(
            layoutInflater.inflate(
                R.layout.fragment_today_todays_program_list_item_no_event,
                parent,
                false
            )
        )
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is NoEvent
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // Both casts rely on isForViewType, which claims only NoEvent positions. Payloads are
        // ignored, so every bind sets the full text.
        val noEventViewHolder = holder as TodaysProgramNoEventViewHolder

        val noEvent = items[position] as NoEvent

        noEventViewHolder.description.text = noEvent.message
    }

    inner class TodaysProgramNoEventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var description: TextView = view.findViewById(R.id.fragment_todays_program_list_item_no_event)
    }
}
