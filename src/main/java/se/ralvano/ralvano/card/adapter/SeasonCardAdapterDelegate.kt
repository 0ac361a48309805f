/*
 * Binds CardInfoResponse items of a mixed List<Any> to the season card row in an
 * AdapterDelegate-based RecyclerView adapter. onCreateViewHolder inflates the row and finds its
 * views once, in SeasonCardViewHolder. onBindViewHolder fills in the text and image, shows or
 * hides the invalid-card footer, and sets click listeners that pass the bound card or its action
 * URL to the CardListener. The activity supplies the inflater, the Glide request scope and the
 * fallback load URL.
 */
package se.ralvano.ralvano.card.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.fullName
import se.ralvano.ralvano.card.model.isCardValid
import se.ralvano.ralvano.toggleInvisibility
import se.ralvano.ralvano.toggleVisibility

class SeasonCardAdapterDelegate(private val activity: Activity,
                                private val cardListener: CardListener) : AdapterDelegate<List<Any>>() {

    private val layoutInflater: LayoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = layoutInflater.inflate(R.layout.season_card_list_item, parent, false)
        return SeasonCardViewHolder(view)
    }

    /**
     * Claims only positions that hold a CardInfoResponse, which is what makes the casts in
     * onBindViewHolder hold.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean = items[position] is CardInfoResponse

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val cardInfoResponse = items[position] as CardInfoResponse
        val viewHolder = holder as SeasonCardViewHolder

        viewHolder.cardType.text = cardInfoResponse.cardInfo.type
        // With no card holder, the text is set to null, and the TextView then shows nothing.
        viewHolder.cardHolderName.text = cardInfoResponse.cardHolder?.fullName()
        GlideApp
                .with(activity)
                .load(cardInfoResponse.cardInfo.imageUrl)
                .into(viewHolder.cardImage)
        // The footer views are switched on when the card is not valid and off when it is.
        toggleInvalidFooter(!cardInfoResponse.cardInfo.isCardValid(), viewHolder)

        // Listeners are set again on every bind because holders are recycled. Each bind replaces
        // the previous card's listeners, so a tap always reaches the card now shown.
        viewHolder.seasonCardView.setOnClickListener(detailsClickListener(cardInfoResponse))
        viewHolder.moreButton.setOnClickListener(moreButtonClickListener(cardInfoResponse))
        viewHolder.loadCard.setOnClickListener(loadCardCLickListener(cardInfoResponse.cardInfo.actionUrl))

        disableClickAreas(viewHolder)
    }

    /**
     * Setting even a null click listener makes these overlay views clickable. Taps on the
     * invalid-card overlay are therefore consumed there and do not open the details dialog through
     * the row's listener.
     */
    private fun disableClickAreas(viewHolder: SeasonCardViewHolder) {
        viewHolder.notValidBackground.setOnClickListener(null)
        viewHolder.cardNotValidRationale.setOnClickListener(null)
    }

    private fun loadCardCLickListener(url: String?): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the card has no action URL, the LOAD_CARD_URL string resource is used
                // instead.
                cardListener.loadCardNavigation(url ?: activity.getString(R.string.LOAD_CARD_URL))
            }

        }
    }

    private fun detailsClickListener(cardInfoResponse: CardInfoResponse): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                cardListener.showDetailsDialog(cardInfoResponse)
            }

        }
    }

    private fun moreButtonClickListener(cardInfoResponse: CardInfoResponse): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                cardListener.showMoreDialog(cardInfoResponse)
            }

        }
    }

    /**
     * The separator uses toggleInvisibility while the other three views use toggleVisibility, all
     * driven by the same flag.
     */
    private fun toggleInvalidFooter(show: Boolean, viewHolder: SeasonCardViewHolder) {
        with(viewHolder) {
            separatorFooter.toggleInvisibility(show)
            notValidBackground.toggleVisibility(show)
            cardNotValidRationale.toggleVisibility(show)
            loadCard.toggleVisibility(show)
        }
    }

    /**
     * Views are looked up once per holder, so binding does not repeat findViewById.
     */
    private inner class SeasonCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var seasonCardView = view
        var cardType: TextView = view.findViewById(R.id.season_card_type)
        var cardHolderName: TextView = view.findViewById(R.id.card_holder_name)
        var moreButton: ImageView = view.findViewById(R.id.more_button)
        var cardImage: ImageView = view.findViewById(R.id.card_image)
        var separatorFooter: View = view.findViewById(R.id.separator_footer)
        var notValidBackground: View = view.findViewById(R.id.not_valid_background)
        var cardNotValidRationale: TextView = view.findViewById(R.id.card_not_valid_text)
        var loadCard: Button = view.findViewById(R.id.load_card)
    }

}
