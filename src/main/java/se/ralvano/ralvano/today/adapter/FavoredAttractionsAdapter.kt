/*
 * Lists favoured attractions together with an "add favourite" entry. It hands view creation, view
 * types and binding to an AdapterDelegatesManager that holds two delegates. updateList computes a
 * diff between the current and new items, copies the new items into the same list, then dispatches
 * the changes.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

class FavoredAttractionsAdapter(val activity: Activity,
                                var items: ArrayList<Any>
 ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegatesManager = AdapterDelegatesManager<List<Any>>()

    init {
        with(delegatesManager) {
            // Every item in items must be claimed by one of these two delegates for a view type to
            // be found.
            addDelegate(FavoredAttractionsAdapterDelegate(activity))
            addDelegate(FavoredAddAttractionsAdapterDelegate(activity))
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    fun updateList(newItems: List<Any>) {
        // The diff is computed synchronously before items is cleared. Running it after the clear
        // would compare the new list with itself.
        val diffResult = DiffUtil.calculateDiff(FavoredAttractionsDiffUtil(this.items, newItems))

        with(items) {
            clear()
            addAll(newItems)
        }

        // Updates are dispatched only after the list holds the new items, so rebinding reads the
        // new data.
        diffResult.dispatchUpdatesTo(this)
    }

}
