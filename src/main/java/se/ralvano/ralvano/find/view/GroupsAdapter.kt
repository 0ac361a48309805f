/*
 * Shows one GroupHolder row per group, in list order, with every holder sharing the same draft
 * SelectedFilter and listener so edits from any row reach one place.
 */
package se.ralvano.ralvano.find.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Group
import se.ralvano.ralvano.find.model.SelectedFilter

class GroupsAdapter(
    private val groups: List<Group>,
    private val selectedFilter: SelectedFilter,
    private val listener: GroupsAdapter.Listener
) : RecyclerView.Adapter<GroupHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_find_filter_group, parent, false)

        return GroupHolder(view, selectedFilter, listener)
    }

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        holder.bind(groups[position])
    }

    /**
     * Adds nothing to GroupHolder.Listener, so the fragment implements one interface covering
     * group, height and multiselect callbacks.
     */
    interface Listener : GroupHolder.Listener
}
