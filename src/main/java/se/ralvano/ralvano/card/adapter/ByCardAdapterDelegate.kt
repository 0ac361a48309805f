/*
 * Draws the list row for the BuyCard marker and passes a URL string resource to the listener when
 * it is tapped. It uses the same layout as the add-card row and is chosen the same way, through
 * isForViewType. It does not navigate itself and leaves opening the link to the listener.
 */
package se.ralvano.ralvano.card.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.model.BuyCard

class ByCardAdapterDelegate(private val activity: Activity, private val listener: CardListener) : AdapterDelegate<List<Any>>() {

    private val layoutInflater = activity.layoutInflater
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.new_card_list_item, parent, false)
        return ByCardViewHolder(view)
    }

    private inner class ByCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var byCardView: View = view
        var image: ImageView = view.findViewById(R.id.card_image)
        var description: TextView = view.findViewById(R.id.card_description)
    }

    /**
     * Matches the BuyCard companion object, the singleton placed in the list as this row's marker.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is BuyCard.Companion

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        with(holder as ByCardViewHolder) {
            image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_ticket_pink))
            description.text = activity.getString(R.string.bye_card_list_item_description)

            // The URL is read from resources on each bind, and each bind creates a new listener
            // that captures it.
            byCardView.setOnClickListener(byCardClickListener(activity.getString(R.string.BY_CARD_URL)))
        }
    }

    /**
     * Wraps the given url so that a tap forwards it unchanged to byCardNavigation.
     */
    private fun byCardClickListener(url: String): View.OnClickListener {
        return View.OnClickListener {
            listener.byCardNavigation(url)
        }
    }
}
