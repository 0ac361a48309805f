/*
 * Feeds a day's program to a RecyclerView by routing each item through one of two delegates.
 * updateList swaps in a new list through a diff. The companion builds that list from a
 * CalendarEvent: either a single closed-park NoEvent or the events, all of them or only those
 * still to start.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

import se.ralvano.ralvano.R
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.model.Event
import se.ralvano.ralvano.today.model.NoEvent

class TodaysProgramAdapter(activity: Activity,
                           private var items: ArrayList<Any>,
                           comesFrom: TodaysProgramComesFrom)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View types come from the order these delegates are added, and creating and binding rows both
     * go through this same manager.
     */
    private val delegatesManager =
        AdapterDelegatesManager<List<Any>>().apply {
            addDelegate(TodaysProgramAdapterDelegate(activity, comesFrom))
            addDelegate(TodaysProgramNoEventAdapterDelegate(activity))
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items, position)

    fun updateList(newItems: ArrayList<Any>) {
        // The diff reads the old items, so it must run before the field is reassigned; it is
        // dispatched after, so the item count matches the notifications.
        DiffUtil.calculateDiff(TodaysProgramDiffUtil(items, newItems)).also { items = newItems }.dispatchUpdatesTo(this)
    }

    companion object {

        fun getProgramListItemsToShow(
            calendarEvent: CalendarEvent,
            context: Context,
            showAll: Boolean,
            currentTime: DateTime = DateTime.now()): ArrayList<Any> {
            // A closed day with no events becomes one NoEvent row. A closed day that still has
            // events shows them, and an open day with none gives an empty list.
            return if (calendarEvent.events.isEmpty() && calendarEvent.closed) {
                arrayListOf(NoEvent(context.getString(R.string.park_is_closed)) as Any)
            } else {
                ArrayList(
                    if (showAll) calendarEvent.events
                    else removePastEvents(calendarEvent.events, currentTime.toLocalTime())
                )
            }
        }

        // Keeps only the events whose start time is after the given time
        fun removePastEvents(events: ArrayList<Event>,
                             currentTime: LocalTime): ArrayList<Event> {
            val dtf = DateTimeFormat.forPattern("HH:mm")

            // The comparison is strict: at 14:00, events starting at 13:30 and 14:00 are dropped,
            // and one at 15:15 stays. Each startTime must match HH:mm, or parse throws.
            return ArrayList(events.filter { LocalTime.parse(it.startTime, dtf).isAfter(currentTime) })
        }
    }
}
