/*
 * Turns Service entries of a mixed list into RecyclerView rows. isForViewType claims positions
 * holding a Service, onCreateViewHolder inflates a row, and onBindViewHolder fills in the image,
 * title and description and sends clicks to the listener. The holder looks up its views once, so
 * each bind only writes values.
 */
package se.ralvano.ralvano.find.adapter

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
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.toggleVisibility

class ServiceAdapterDelegate(private val activity: Activity,
                             private val listener: (MapItemNeeds) -> Unit) :
        AdapterDelegate<List<@JvmSuppressWildcards Any>>() {

    /**
     * Taken from the activity once, at construction, and reused for every row.
     */
    private val layoutInflater: LayoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val viewItem = layoutInflater.inflate(R.layout.attraction_list_item, parent, false)
        return ServiceViewHolder(viewItem)
    }

    /**
     * Only Service items claim a position, which keeps the casts in onBindViewHolder valid.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is Service

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val service = items[position] as Service
        val viewHolder = holder as ServiceViewHolder

        // When images is null, null is passed to load.
        GlideApp.with(activity)
                .load(service.images?.small)
                .into(viewHolder.thumbNail)

        viewHolder.title.text = service.title
        viewHolder.description.text = service.description

        // Set on every bind, replacing the earlier listener, so a recycled row reports the service
        // bound to it now.
        viewHolder.serviceView.setOnClickListener {
            listener(service)
        }

        // Clears only the holder's field; the view in the layout stays as inflated.
        viewHolder.favouriteButton = null

        setupVisibility(viewHolder)
    }

    /**
     * favouriteButton is its only nullable field.
     */
    private class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var serviceView: View = view
        var thumbNail: ImageView = view.findViewById(R.id.attraction_item_thumb_nail)
        var favouriteButton: ImageView? = view.findViewById(R.id.attraction_item_favourite)
        var title: TextView = view.findViewById(R.id.attraction_item_title)
        var firstInfo: TextView = view.findViewById(R.id.first_line_info)
        var firstInfoIcon: ImageView = view.findViewById(R.id.icon_first_line)
        var secondInfo: TextView = view.findViewById(R.id.second_line_info)
        var secondInfoIcon: ImageView = view.findViewById(R.id.icon_second_line)
        var thirdInfo: TextView = view.findViewById(R.id.third_line_info)
        var thirdInfoIcon: ImageView = view.findViewById(R.id.icon_third_line)
        var description: TextView = view.findViewById(R.id.item_description)
    }

    /**
     * Passes false for the three info lines and their icons, and true for the description.
     */
    private fun setupVisibility(viewHolder: ServiceViewHolder) {
        viewHolder.firstInfo.toggleVisibility(false)
        viewHolder.firstInfoIcon.toggleVisibility(false)
        viewHolder.secondInfo.toggleVisibility(false)
        viewHolder.secondInfoIcon.toggleVisibility(false)
        viewHolder.thirdInfo.toggleVisibility(false)
        viewHolder.thirdInfoIcon.toggleVisibility(false)
        viewHolder.description.toggleVisibility(true)
    }
}
