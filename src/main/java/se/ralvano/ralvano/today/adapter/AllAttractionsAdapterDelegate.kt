/*
 * Binds Attraction items in a RecyclerView list through the AdapterDelegates library. Each row
 * gets a thumbnail, title, status text, height limit, favourite toggle and virtual-queue controls.
 * Every bind replaces the row's click listeners and hides the heart animation, because holders are
 * reused across positions. A favourite tap shows a confirmation message. Adding a favourite plays
 * the Lottie heart before the filled icon appears and the flipped state is saved, while removing
 * saves at once. Saving and analytics run on the injected executor, and row and virtual-queue taps
 * go to the optional listener.
 */
package se.ralvano.ralvano.today.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import java.util.concurrent.Executor
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.ActionView
import se.ralvano.ralvano.today.Repository
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.virtualqueue.view.VirtualQueueButton

class AllAttractionsAdapterDelegate(
        private val activity: Activity,
        private val repository: Repository?,
        private val executor: Executor = AppExecutors.diskIO,
        private val allowFavourite: Boolean,
        private val listener: AllAttractionsAdapterDelegateListener? = null
) : AdapterDelegate<List<Any>>() {

    private val layoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layout = R.layout.attraction_with_favourite_list_item
        val view = layoutInflater.inflate(layout, parent, false)
        return AttractionViewHolder(view)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // This delegate claims only positions holding an Attraction, so the casts in
        // onBindViewHolder cannot fail for items it was chosen for.
        return items[position] is Attraction
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val attraction = items[position] as Attraction
        val viewHolder = holder as AttractionViewHolder
        val requestManager = GlideApp.with(activity)

        requestManager.load(attraction.images?.small).into(viewHolder.thumbNail)
        viewHolder.title.text = attraction.title
        viewHolder.queueTimeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_clock))
        viewHolder.queueTime.text = attraction.state?.status ?: ""
        viewHolder.minHeight.text = attraction.heightLimitation
        viewHolder.minHeightIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_ruler))

        val favouriteIcon = if (attraction.favored) R.drawable.ic_favourite_filled else R.drawable.ic_favourite
        viewHolder.favouriteButton.setImageDrawable(ContextCompat.getDrawable(activity, favouriteIcon))
        // The heart may still be visible from a row that was reused mid-animation, so it is hidden
        // before a new click listener is attached.
        viewHolder.lottieHart.visibility = View.GONE
        viewHolder.favouriteButton.setOnClickListener(favouriteClickListener(attraction, viewHolder.lottieHart, viewHolder.favouriteButton))
        viewHolder.attractionView.setOnClickListener {
            listener?.onAttractionCellClicked(attraction)
        }

        // Called with showAll left false, so the third line stays hidden on every bound row.
        setupVisibility(viewHolder)

        // VQ
        if (attraction.virtualQueueId != null) {
            viewHolder.virtualQueueLabel.visibility = View.VISIBLE
            // The button view is nullable and uses safe calls, so a layout without it skips setup
            // here and hide below.
            viewHolder.virtualQueueButton?.setup(attraction.virtualQueueId, { _, ticket ->
                if (ticket != null) {
                    // has coupon
                    attraction.ticket = ticket
                    listener?.onVirtualQueueCouponButtonClicked(attraction)
                } else {
                    listener?.onVirtualQueueButtonClicked(attraction)
                }
            })
        } else {
            viewHolder.virtualQueueLabel.visibility = View.GONE
            viewHolder.virtualQueueButton?.hide()
        }
    }

    private fun setupVisibility(viewHolder: AttractionViewHolder, showAll: Boolean = false) {
        viewHolder.apply {
            queueTime.toggleVisibility(true)
            queueTimeIcon.toggleVisibility(true)
            minHeight.toggleVisibility(true)
            minHeightIcon.toggleVisibility(true)
            // The third line and its icon are visible only when showAll is true, and the
            // description is hidden in every case.
            thirdLineInfo.toggleVisibility(showAll)
            thirdLineIcon.toggleVisibility(showAll)
            description.toggleVisibility(false)
            // The favourite toggle is shown only when the delegate was built with allowFavourite.
            favouriteButton.toggleVisibility(allowFavourite)

        }
    }

    private inner class AttractionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var attractionView: View = view
        var thumbNail: ImageView = itemView.findViewById(R.id.attraction_item_thumb_nail)
        var favouriteButton: ImageView = itemView.findViewById(R.id.attraction_item_favourite)
        var lottieHart: LottieAnimationView = itemView.findViewById(R.id.lottie_heart)
        var title: TextView = itemView.findViewById(R.id.attraction_item_title)
        var queueTimeIcon: ImageView = itemView.findViewById(R.id.icon_first_line)
        var queueTime: TextView = itemView.findViewById(R.id.first_line_info)
        var minHeight: TextView = itemView.findViewById(R.id.second_line_info)
        var minHeightIcon: ImageView = itemView.findViewById(R.id.icon_second_line)
        var thirdLineInfo: TextView = itemView.findViewById(R.id.third_line_info)
        var thirdLineIcon: ImageView = itemView.findViewById(R.id.icon_third_line)
        var description: TextView = itemView.findViewById(R.id.item_description)
        var virtualQueueButton : VirtualQueueButton? = this.itemView.findViewById(R.id.attraction_item_virtual_queue_button)
        var virtualQueueLabel : TextView = this.itemView.findViewById(R.id.attraction_item_has_vq)
    }

    private fun favouriteClickListener(attraction: Attraction, lottieView: LottieAnimationView, favButton: ImageView): View.OnClickListener = View.OnClickListener {
        // The third argument is the state after this tap, so the add message appears when the
        // attraction is not yet favoured.
        showConfirmationAction(it, attraction.title, !attraction.favored)
        // Example: with favored false, the heart plays, and when it ends the icon fills and a copy
        // with favored true is saved and logged as true.
        if (!attraction.favored) {
            lottieView.visibility = View.VISIBLE

            // When adding a favourite, the filled icon and the save wait until the heart animation
            // ends. A recycled row's heart keeps its listeners: only this tap's, for the ride shown
            // now, stays.
            lottieView.removeAllAnimatorListeners()
            lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    favButton.setImageResource(R.drawable.ic_favourite_filled)
                    saveFavouriteStateToDb(attraction)
                    lottieView.visibility = View.GONE
                }
            })

            lottieView.playAnimation()
        } else {
            lottieView.visibility = View.GONE
            saveFavouriteStateToDb(attraction)
        }
    }

    private fun saveFavouriteStateToDb(attraction: Attraction) {
        executor.execute {
            // The stored copy has favored flipped, while the bound Attraction keeps its old value.
            // With a null repository nothing is written, but the event is still logged.
            repository?.insertFavoredAttraction(attraction.copy(favored = attraction.favored.not()))
            logEvent(!attraction.favored, attraction.title)
        }
    }

    /**
     * favored is the new favoured state of the attraction.
     */
    private fun logEvent(favored: Boolean, attraction: String) {
        Analytics.logEvent { Analytics.Attraction.Favored(attraction, favored) }
    }

    private fun showConfirmationAction(parent: View, attraction: String, favored: Boolean) {
        val message = if (favored) {
            // The add or remove string is chosen by the new state, with the attraction title
            // filled into the message.
            activity.getString(R.string.fragment_all_attractions_add_action_message, attraction)
        } else {
            activity.getString(R.string.fragment_all_attractions_remove_action_message, attraction)
        }

        ActionView.show(parent, message, favored, layoutInflater)
    }
}
