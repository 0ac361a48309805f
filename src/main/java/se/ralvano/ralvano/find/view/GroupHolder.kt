/*
 * Binds one filter group row: a radio header whose checked state marks the draft's current group,
 * and, only for that group, a fading-in view for each of its filters. Edits in those views and
 * header taps go to the shared Listener, while the holder itself only reads the shared
 * SelectedFilter.
 */
package se.ralvano.ralvano.find.view

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.Group
import se.ralvano.ralvano.find.model.Option
import se.ralvano.ralvano.find.model.SelectedFilter

class GroupHolder(
    view: View,
    private val selectedFilter: SelectedFilter,
    private val listener: Listener
) : RecyclerView.ViewHolder(view) {
    private val groupHeader: RadioButton = view.findViewById(R.id.group)
    private val filtersContainer: ViewGroup = view.findViewById(R.id.filters)

    fun bind(group: Group) {
        // A row is expanded when its group key equals the draft's group.
        val isExpanded = group.group == selectedFilter.getGroup()

        groupHeader.apply {
            text = group.title
            isChecked = isExpanded
        }

        // Rebind children
        filtersContainer.removeAllViews()
        if (isExpanded) {
            group.filters.forEach { filter ->
                val selectedOptions: List<Option> = selectedFilter.options[filter] ?: mutableListOf()

                // Filters whose type is neither multiselect nor height get no view. A height
                // filter receives only the first selected option, or null when none is selected.
                when (filter.type) {
                    "multiselect" -> {
                        val view = MultiselectFilterView(itemView.context)
                        view.setup(filter, selectedOptions, listener)
                        addViewWithAnimation(filtersContainer, view)
                    }

                    "height" -> {
                        val view = HeightFilterView(itemView.context)
                        view.setup(filter, selectedOptions.firstOrNull(), listener)
                        addViewWithAnimation(filtersContainer, view)
                    }
                }
            }
        } else {
            filtersContainer.removeAllViews()
        }

        groupHeader.setOnClickListener {
            // Tapping the already checked header does nothing, so the listener only hears about
            // changes of group.
            if (!isExpanded) {
                listener.onGroupSelected(group)
            }
        }
    }

    private fun addViewWithAnimation(container: ViewGroup, view: View) {
        // Starts nearly transparent and fades to full opacity with ease-in-out timing as it is
        // added.
        view.alpha = 0.1f
        view
            .animate()
            .alpha(1f)
            .setInterpolator(AccelerateDecelerateInterpolator())
        container.addView(view)
    }

    interface Listener : GroupListener, HeightFilterView.Listener, MultiselectFilterView.Listener

    interface GroupListener {
        fun onGroupSelected(group: Group)
    }
}
