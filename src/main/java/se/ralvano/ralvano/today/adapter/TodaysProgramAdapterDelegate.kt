/*
 * Binds Event items to program rows showing venue, time, title and description, and makes rows
 * whose event has a link clickable. A click builds the navigation action to the web view for the
 * screen named by comesFrom, then navigates with the controller found through the activity. Rows
 * without a link hide the chevron and get no click listener.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.today.model.Event
import se.ralvano.ralvano.today.view.CalendarFragmentDirections
import se.ralvano.ralvano.today.view.TodayFragmentDirections

class TodaysProgramAdapterDelegate(
    val activity: Activity,
    val comesFrom: TodaysProgramComesFrom
) : AdapterDelegate<List<Any>>() {

    private val layoutInflater: LayoutInflater = activity.layoutInflater

    override fun isForViewType(items: List<Any>, position: Int) = items[position] is Event

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = layoutInflater.inflate(R.layout.fragment_today_todays_program_list_item, parent, false)
        return TodaysProgramViewHolder(root)
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as TodaysProgramViewHolder).run {
            items[position].let { item ->
                val event = item as Event
                venue.text = event.venue
                time.text = event.startTime
                title.text = event.heading
                description.text = event.detail
                // The chevron visibility and the listener both follow hasLink, so a recycled row
                // never keeps a stale arrow or link.
                val hasLink = event.link != null
                chevron.toggleVisibility(hasLink)
                if (hasLink) {
                    programView.setOnClickListener(openLinkClickListener(event.link!!))
                } else {
                    // Holders are reused, so the listener must be cleared here; without this, a
                    // linkless event would open the previous event's link.
                    programView.setOnClickListener(null)
                }
            }
        }
    }

    private fun openLinkClickListener(url: String): View.OnClickListener {
        return View.OnClickListener { view ->
            val cardView = view.parent as View
            // The when is an expression over both enum values, so adding a value would stop this
            // from compiling until a branch is added.
            when (comesFrom) {
                TodaysProgramComesFrom.TODAY_FRAGMENT -> TodayFragmentDirections.actionTodayFragmentToWebViewFragment(
                    url
                )
                TodaysProgramComesFrom.CALENDAR_FRAGMENT -> CalendarFragmentDirections.actionCalendarFragmentToWebViewFragment(
                    url
                )
            }.also { action ->
                activity
                    .findNavController(cardView.id)
                    .navigate(action)
            }
        }
    }

    inner class TodaysProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var programView: View = view

        var venue: TextView = view.findViewById(R.id.todays_program_venue)
        var time: TextView = view.findViewById(R.id.todays_program_time)
        var title: TextView = view.findViewById(R.id.todays_program_event_title)
        var description: TextView = view.findViewById(R.id.todays_program_description)
        var chevron: ImageView = view.findViewById(R.id.todays_program_chevron)
    }
}
