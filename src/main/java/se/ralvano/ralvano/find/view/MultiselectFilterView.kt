/*
 * Shows a filter's options as a wrapping row of checkboxes and reports each check or uncheck to a
 * listener. setup stores the filter and listener, then builds an adapter over filter.options with
 * the preselected list. If filter.options is null, no adapter or layout manager is set and no
 * options appear. The inner holder and adapter read listener, filter and context from the
 * enclosing view, so setup must run before any item is bound or clicked.
 */
package se.ralvano.ralvano.find.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.view_find_filter_multiselect.view.*
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.Option

class MultiselectFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onOptionChecked(filter: Filter, option: Option)
        fun onOptionUnchecked(filter: Filter, option: Option)
    }

    private lateinit var listener: Listener
    private var selectedOptions: List<Option>? = null
    private lateinit var filter: Filter

    init {
        inflate(context, R.layout.view_find_filter_multiselect, this)
    }

    fun setup(filter: Filter, selectedOptions: List<Option>, listener: Listener) {
        this.filter = filter
        this.listener = listener
        title.text = filter.title
        filter.options?.let {
            options.adapter = MultiselectOptionsAdapter(it, selectedOptions)
            // Items run left to right from the start edge, and the flexbox manager moves items to
            // a new line when a row is full.
            options.layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }
        }
    }

    inner class MultiselectOptionHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(option: Option, isSelected: Boolean) {
            // Casts itemView. The list item layout's root must be a CheckBox, or this throws
            // ClassCastException.
            val itemView = itemView as CheckBox
            itemView.text = option.value
            itemView.isChecked = isSelected
            // A CheckBox toggles itself before its click listener runs, so isChecked here is
            // already the new state.
            itemView.setOnClickListener {
                if (itemView.isChecked) {
                    listener.onOptionChecked(filter, option)
                } else {
                    listener.onOptionUnchecked(filter, option)
                }
            }
        }
    }

    /**
     * Holds the option list and the preselected list as passed in, and takes its context from the
     * enclosing view.
     */
    inner class MultiselectOptionsAdapter(
            private val options: List<Option>,
            private val selectedOptions: List<Option>
    ) : RecyclerView.Adapter<MultiselectOptionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiselectOptionHolder {
            return LayoutInflater
                    .from(context)
                    .inflate(R.layout.view_find_filter_multiselect_list_item, parent, false)
                    .let { MultiselectOptionHolder(it) }
        }

        override fun getItemCount(): Int = options.count()

        override fun onBindViewHolder(holder: MultiselectOptionHolder, position: Int) {
            val option = options[position]
            // Selection rests on Option equality, so an option shows checked only if an equal one
            // is in the preselected list.
            holder.bind(option, selectedOptions.contains(option))
        }
    }

}
