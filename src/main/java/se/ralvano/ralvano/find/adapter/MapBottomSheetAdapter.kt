/*
 * Shows a mixed list of attractions, eateries and services in a RecyclerView by handing each
 * adapter call to delegates registered in an AdapterDelegatesManager. The constructor registers
 * one delegate per item kind and wires the three callbacks into them. View-type lookup, view
 * creation and binding then all pass through the manager together with the current items list.
 * updateList diffs the shown list against a new one and refills it in place, so the list object
 * never changes.
 */
package se.ralvano.ralvano.find.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.today.adapter.AllAttractionsAdapterDelegate
import se.ralvano.ralvano.today.adapter.AllAttractionsAdapterDelegateListener
import se.ralvano.ralvano.today.model.Attraction

class MapBottomSheetAdapter(
    activity: Activity,
    items: ArrayList<Any>,
    itemCLickListener: (MapItemNeeds) -> Unit,
    enterVirtualQueueButtonListener: (MapItemNeeds) -> Unit,
    openVirtualQueueTicketButtonListener: (MapItemNeeds) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegatesManager = AdapterDelegatesManager<List<Any>>()
    /**
     * Holds the very list the caller passed in, not a copy, so updateList also changes the
     * caller's list.
     */
    private var items : ArrayList<Any> = items

    init {
        // The attraction delegate is built without a repository and with favouriting off. Its cell
        // tap and its two virtual queue buttons each go to the matching constructor callback,
        // which accepts an Attraction as a MapItemNeeds.
        delegatesManager.addDelegate(AllAttractionsAdapterDelegate(activity, repository = null, allowFavourite = false, listener = object :
            AllAttractionsAdapterDelegateListener {
            override fun onAttractionCellClicked(attraction: Attraction) {
                itemCLickListener(attraction)
            }

            override fun onVirtualQueueButtonClicked(attraction: Attraction) {
                enterVirtualQueueButtonListener(attraction)
            }

            override fun onVirtualQueueCouponButtonClicked(attraction: Attraction) {
                openVirtualQueueTicketButtonListener(attraction)
            }
        }))
        // Eatery and service rows only report plain item taps, through the same callback as
        // attraction cells.
        delegatesManager.addDelegate(EateryAdapterDelegate(activity) {itemCLickListener(it)})
        delegatesManager.addDelegate(ServiceAdapterDelegate(activity) {itemCLickListener(it)})
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    fun updateList(newItems: ArrayList<Any>) {
        // The diff must be computed before clearing, because the callback reads this same list
        // object; clearing first would compare the new list with itself. Move detection is off, so
        // a reordered item is shown as a removal plus an insert.
        val diffResult = DiffUtil.calculateDiff(MapsBottomSheetDiffUtil(items, newItems), false)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }
}
