/*
 * Shows attractions as rows with a thumbnail, title, queue status, height limit, favourite heart
 * and virtual queue controls, and passes taps to a Listener. updateItems replaces the whole
 * backing list, and onBindViewHolder fills each recycled holder from it by position. Every bind
 * sets new click listeners that capture the current attraction, so a recycled row reports the ride
 * it shows now and not one it showed before. Favouriting a ride that is not yet a favourite plays
 * a heart animation and tells the listener only when the animation ends, while unfavouriting tells
 * it at once.
 */
package se.ralvano.ralvano.today.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.view.VirtualQueueButton

class AttractionsAdapter(private val listener: Listener) : RecyclerView.Adapter<AttractionsAdapter.AttractionViewHolder>() {
    private val attractions = mutableListOf<Attraction>()

    interface Listener {
        fun onItemClicked(attraction: Attraction)
        fun onFavoriteButtonClicked(attraction: Attraction)
        // ticket defaults to null. The adapter itself passes whatever ticket the virtual queue
        // button's callback hands back.
        fun onVirtualQueueButtonClicked(attraction: Attraction, ticket: Ticket? = null)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list stay
     * unseen until the next call. notifyDataSetChanged rebinds every row and runs no per-item
     * animations.
     */
    fun updateItems(attractions: List<Attraction>) {
        this.attractions.clear()
        this.attractions.addAll(attractions)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttractionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.attraction_with_favourite_list_item, parent, false)
        // The fade runs once, when the holder is created, and not on each bind, so a recycled row
        // shows new content without fading in.
        setFadeAnimation(view)
        return AttractionViewHolder(view)
    }

    private fun setFadeAnimation(view: View) {
        val startAnimation = AlphaAnimation(0f, 1f)
        startAnimation.duration = 200
        view.startAnimation(startAnimation)
    }

    override fun getItemCount(): Int = attractions.size

    override fun onBindViewHolder(holder: AttractionViewHolder, position: Int) {
        val attraction = attractions[position]
        holder.bind(attraction)
    }

    inner class AttractionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var attractionView: View = view
        var thumbNail: ImageView = view.findViewById(R.id.attraction_item_thumb_nail)
        var favouriteButton: ImageView = view.findViewById(R.id.attraction_item_favourite)
        var lottieHart: LottieAnimationView = view.findViewById(R.id.lottie_heart)
        var title: TextView = view.findViewById(R.id.attraction_item_title)
        var queueTimeIcon: ImageView = view.findViewById(R.id.icon_first_line)
        var queueTime: TextView = view.findViewById(R.id.first_line_info)
        var minHeight: TextView = view.findViewById(R.id.second_line_info)
        var minHeightIcon: ImageView = view.findViewById(R.id.icon_second_line)
        var thirdLineInfo: TextView = view.findViewById(R.id.third_line_info)
        var thirdLineIcon: ImageView = view.findViewById(R.id.icon_third_line)
        var description: TextView = view.findViewById(R.id.item_description)
        /**
         * This view is nullable and is only reached with ?., so a layout without the button skips
         * virtual queue setup instead of failing.
         */
        var virtualQueueButton: VirtualQueueButton? = view.findViewById(R.id.attraction_item_virtual_queue_button)
        var virtualQueueLabel: TextView = view.findViewById(R.id.attraction_item_has_vq)

        fun bind(attraction: Attraction) {
            val context = itemView.context
            GlideApp.with(context)
                    .load(attraction.images?.small)
                    .into(thumbNail)

            title.text = attraction.title

            queueTimeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clock))
            // When there is no state or no status, the empty string clears any text left from a
            // previous attraction.
            queueTime.text = attraction.state?.status ?: ""

            minHeight.text = attraction.heightLimitation
            minHeightIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ruler))

            // The icon comes from the favoured state at bind time. After the animation, the filled
            // icon is set directly without a rebind.
            val drawable = if (attraction.favored) {
                R.drawable.ic_favourite_filled
            } else {
                R.drawable.ic_favourite
            }

            favouriteButton.setImageDrawable(ContextCompat.getDrawable(context, drawable))
            // This hides the heart overlay so that a recycled row whose heart was showing starts
            // hidden.
            lottieHart.visibility = View.GONE

            favouriteButton.setOnClickListener {
                // For a ride that is not a favourite, the listener is called only from
                // onAnimationEnd, so the change is reported after the heart has played.
                if(!attraction.favored){
                    lottieHart.visibility = View.VISIBLE
                    // A recycled row's heart keeps its listeners: only this tap's, for the ride shown now, stays.
                    lottieHart.removeAllAnimatorListeners()
                    lottieHart.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            favouriteButton.setImageResource(R.drawable.ic_favourite_filled)
                            lottieHart.visibility = View.GONE
                            listener.onFavoriteButtonClicked(attraction)
                        }
                    })
                    lottieHart.playAnimation()
                }
                else {
                    // Unfavouriting needs no animation, so the listener is called at once.
                    lottieHart.visibility = View.GONE
                    listener.onFavoriteButtonClicked(attraction)
                }
            }

            attractionView.setOnClickListener { listener.onItemClicked(attraction) }

            // This is called with the default false, so the third line and its icon are never
            // shown from bind.
            setupVisibility()

            // Both branches set the button and the label, so neither keeps the state of a row's
            // earlier attraction.
            attraction.virtualQueueId?.let {
                virtualQueueButton?.setup(it) { _, ticket ->
                    listener.onVirtualQueueButtonClicked(attraction, ticket)
                }

                virtualQueueLabel.visibility = View.VISIBLE
            } ?: run {
                virtualQueueButton?.hide()
                virtualQueueLabel.visibility = View.GONE
            }
        }

        /**
         * showAll only affects the third line. The queue and height lines and the favourite button
         * are always passed true, and the description is always passed false.
         */
        private fun setupVisibility(showAll: Boolean = false) {
            queueTime.toggleVisibility(true)
            queueTimeIcon.toggleVisibility(true)

            minHeight.toggleVisibility(true)
            minHeightIcon.toggleVisibility(true)

            thirdLineInfo.toggleVisibility(showAll)
            thirdLineIcon.toggleVisibility(showAll)

            description.toggleVisibility(false)
            favouriteButton.toggleVisibility(true)
        }
    }
}
