/*
 * Binds eatery entries in a mixed-type RecyclerView list built with AdapterDelegates.
 * isForViewType claims positions holding an Eatery, and onCreateViewHolder inflates the layout
 * shared with attraction items. onBindViewHolder fills the thumbnail, title, profile and
 * opening-hours rows, then sets row visibility. A tap anywhere on the row hands the bound item to
 * the listener from the owning screen.
 */
package se.ralvano.ralvano.find.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.toggleVisibility

class EateryAdapterDelegate(
    private val activity: Activity,
    private val listener: (MapItemNeeds) -> Unit
) : AdapterDelegate<List<Any>>() {

    private val layoutInflater: LayoutInflater = activity.layoutInflater

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is Eatery
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Both casts rely on the adapter calling this delegate only for positions where
        // isForViewType matched, and only with a holder this delegate created.
        val item = items[position] as Eatery
        val viewHolder = holder as EateryAdapterDelegate.EateryViewHolder

        GlideApp.with(activity).load(item.images?.small).into(viewHolder.thumbNail)
        viewHolder.title.text = item.title
        // When profile or hours is null, text and icon left over from a recycled holder are not
        // cleared here; setupVisibility hides those rows under the same conditions instead.
        if (item.profile != null) {
            viewHolder.eateryType.text = item.profile
            viewHolder.eateryTypeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_eat))
        }
        if (item.status != null && item.status?.hours != null) {
            viewHolder.open.text = item.status?.hours
            viewHolder.openIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_clock))
        }

        viewHolder.favouriteButton = null
        // The listener is set again on every bind, so a recycled row reports the item now at its
        // position and not the one bound earlier.
        viewHolder.eateryView.setOnClickListener { listener(item) }
        setupVisibility(viewHolder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.attraction_list_item, parent, false)
        return EateryViewHolder(view)
    }

    /**
     * Visibility is set for every row on every bind, because a recycled holder may carry
     * visibility from a different item. Eateries use only the first two info lines, so the third
     * line and the description are always hidden.
     */
    private fun setupVisibility(
        viewHolder: EateryViewHolder,
        item: Eatery
    ) {
        viewHolder.eateryType.toggleVisibility(item.profile != null)
        viewHolder.eateryTypeIcon.toggleVisibility(item.profile != null)

        viewHolder.open.toggleVisibility(item.status?.hours != null)
        viewHolder.openIcon.toggleVisibility(item.status?.hours != null)

        viewHolder.thirdLineInfo.toggleVisibility(false)
        viewHolder.thirdLineIcon.toggleVisibility(false)
        viewHolder.description.toggleVisibility(false)
    }

    /**
     * Views are looked up once per inflated layout and reused across binds; the first and second
     * info lines of the shared attraction layout carry eatery type and opening hours.
     */
    private inner class EateryViewHolder(
        val eateryView: View
    ) : RecyclerView.ViewHolder(eateryView) {
        var thumbNail: ImageView = eateryView.findViewById(R.id.attraction_item_thumb_nail)
        var favouriteButton: ImageView? = eateryView.findViewById(R.id.attraction_item_favourite)
        var title: TextView = eateryView.findViewById(R.id.attraction_item_title)

        var eateryType: TextView = eateryView.findViewById(R.id.first_line_info)
        var eateryTypeIcon: ImageView = eateryView.findViewById(R.id.icon_first_line)

        var open: TextView = eateryView.findViewById(R.id.second_line_info)
        var openIcon: ImageView = eateryView.findViewById(R.id.icon_second_line)

        var thirdLineInfo: TextView = eateryView.findViewById(R.id.third_line_info)
        var thirdLineIcon: ImageView = eateryView.findViewById(R.id.icon_third_line)

        var description: TextView = eateryView.findViewById(R.id.item_description)
    }
}
