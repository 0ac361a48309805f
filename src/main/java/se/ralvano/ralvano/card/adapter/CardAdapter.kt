/*
 * Feeds a mixed card list to a RecyclerView. View-type lookup, holder creation and binding are
 * handed to three delegates, and each delegate claims rows by item type. updateData replaces the
 * list contents in place and dispatches the computed diff.
 */
package se.ralvano.ralvano.card.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.navigation.NavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

class CardAdapter(
        activity: Activity,
        private var items: ArrayList<Any>,
        cardListener: CardListener,
        navController: NavController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every item in the list must be claimed by one of these delegates for getItemViewType to
     * resolve its row type.
     */
    private val delegatesManager = AdapterDelegatesManager<List<Any>>().apply {
        addDelegate(AddCardAdapterDelegate(activity, cardListener, navController))
        addDelegate(ByCardAdapterDelegate(activity, cardListener))
        addDelegate(SeasonCardAdapterDelegate(activity, cardListener))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegatesManager.onCreateViewHolder(parent, viewType)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegatesManager.onBindViewHolder(items, position, holder)

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items, position)

    fun updateData(newItems: List<Any>) {
        // The diff is computed against the old contents before they are cleared, because items is
        // changed in place.
        val result = DiffUtil.calculateDiff(CardDiffUtil(items, newItems))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

}
