/*
 * Renders Attraction entries of a mixed item list as rows with a thumbnail, title and queue
 * status, for use in an adapter-delegates manager. The manager asks isForViewType which delegate
 * owns a position, then calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it
 * from that attraction.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.today.model.Attraction

class FavoredAttractionsAdapterDelegate(val activity: Activity) : AdapterDelegate<List<Any>>() {

    private val layoutInflater: LayoutInflater = activity.layoutInflater

    /**
     * Claims only Attraction items, so any other item type in the same list has to be handled by
     * another delegate.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is Attraction

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = layoutInflater.inflate(R.layout.fragment_today_favored_attractions_list_item, parent, false)
        return FavoredAttractionsViewHolder(root)
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (items[position] as Attraction).let{ attraction ->
            (holder as FavoredAttractionsViewHolder).apply {
                GlideApp.with(activity)
                    .load(attraction.images?.small)
                    .into(thumbNail)
                this.title.text = attraction.title
                // A missing state gives an empty string, which clears queue text left over from a
                // recycled row.
                queueTime.text = attraction.state?.status ?: ""
            }
        }
    }

    private inner class FavoredAttractionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbNail : ImageView = view.findViewById(R.id.favored_thumb_nail)
        val title: TextView = view.findViewById(R.id.attraction_title)
        val queueTime : TextView = view.findViewById(R.id.queue_time)
    }
}
