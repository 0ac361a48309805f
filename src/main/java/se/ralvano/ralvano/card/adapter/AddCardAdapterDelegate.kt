/*
 * Draws the list row for the AddCard marker and starts scanning when it is tapped. The card
 * adapter's delegate manager routes that row here through isForViewType and creates the holder
 * through onCreateViewHolder. Binding then sets fixed artwork and text. A tap tells the listener
 * first, then navigates from the card screen to the scanner.
 */
package se.ralvano.ralvano.card.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.model.AddCard
import se.ralvano.ralvano.card.view.CardFragmentDirections
import se.ralvano.ralvano.runSafe

class AddCardAdapterDelegate(private val activity: Activity, private val listener: CardListener, private val navController: NavController) : AdapterDelegate<List<Any>>() {
    private val layoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.new_card_list_item, parent, false)
        return AddCardViewHolder(view)
    }

    /**
     * Matches the AddCard companion object itself, so the list holds that singleton as a marker
     * rather than an AddCard instance.
     */
    override fun isForViewType(items: List<Any>, position: Int) = items[position] is AddCard.Companion

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        with(holder as AddCardViewHolder) {
            image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.cards))
            description.text = activity.getString(R.string.add_card_list_item_description)

            // One shared click listener serves every bound holder because the row carries no
            // per-item data.
            cardView.setOnClickListener(startScanClickHandler)
        }

    }

    private inner class AddCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView: View = view
        var image: ImageView = view.findViewById(R.id.card_image)
        var description: TextView = view.findViewById(R.id.card_description)
    }

    /**
     * The listener is told before navigation is attempted inside runSafe.
     */
    private val startScanClickHandler = View.OnClickListener {
        listener.scanStarted()
        runSafe {
            navController.navigate(CardFragmentDirections.actionCardFragmentToScannerFragment())
        }
    }
}
