/*
 * Shows SettingsLinks rows in a RecyclerView by passing view creation, binding and view types to
 * an AdapterDelegatesManager with one MoreAdapterDelegate. The adapter owns its backing list, and
 * updateList replaces the list's contents so that MoreDiffUtil's result animates only the rows
 * that changed.
 */
package se.ralvano.ralvano.more

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import se.ralvano.ralvano.main.settings.SettingsLinks

class MoreAdapter(
    val activity: Activity,
    val items: ArrayList<SettingsLinks>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegatesManager = AdapterDelegatesManager<List<SettingsLinks>>()

    init {
        // This is the only delegate registered, so every position resolves to it.
        delegatesManager.addDelegate(MoreAdapterDelegate(activity))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegatesManager.onBindViewHolder(items, position, holder)

    override fun getItemViewType(position: Int): Int =
        delegatesManager.getItemViewType(items, position)


    fun updateList(newItems: ArrayList<SettingsLinks>) {
        // The diff must run before clear(), because MoreDiffUtil reads this same items list as its
        // old list and would otherwise see it empty.
        val diffResult = DiffUtil.calculateDiff(MoreDiffUtil(items, newItems))
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }
}
