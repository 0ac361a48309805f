/*
 * Shows the currently selected filter options as a horizontal row of chips, each spaced evenly
 * from its neighbours. A caller hands setOptions a map from each Filter to its chosen Options
 * together with a click callback. The map is flattened into one list of filter–option pairs, which
 * the inner adapter reads by position to bind a Chip per pair. Tapping a chip or its close icon
 * sends that chip's pair back through the callback.
 */
package se.ralvano.ralvano.find.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import se.ralvano.ralvano.R
import se.ralvano.ralvano.dpToPixel
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.Option
import se.ralvano.ralvano.find.model.getTagLabel

class SelectedOptionsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  /**
   * One entry per selected option, each paired with its filter, in the order the adapter shows
   * them; it stays empty until setOptions runs.
   */
  private var filterToOptionList: List<Pair<Filter, Option>> = emptyList()

  /**
   * Only read inside click listeners, which exist only after a bind, and nothing binds before
   * setOptions makes the item count non-zero.
   */
  private lateinit var onClickAction: (filter: Filter, option: Option) -> Unit

  init {
    adapter = SelectedOptionsAdapter()
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // Every side of every item gets 4dp, so two neighbouring chips end up 8dp apart.
    addItemDecoration(MarginItemDecoration(4.dpToPixel(context).toInt()))
  }

  fun setOptions(options: Map<Filter, List<Option>>, onClickAction: (filter: Filter, option: Option) -> Unit) {
    // For example {A: [x, y], B: [z]} becomes [(A, x), (A, y), (B, z)], following the map's own
    // iteration order.
    filterToOptionList = options.flatMap { (filter, options) -> options.map { option -> Pair(filter, option) } }
    this.onClickAction = onClickAction
    // Rebinds every chip, so each one picks up the new list and the new callback.
    adapter?.notifyDataSetChanged()
  }

  inner class SelectedOptionsAdapter : RecyclerView.Adapter<SelectedOptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedOptionHolder {
      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.view_find_filter_selected_option_tag, parent, false)
      return SelectedOptionHolder(view)
    }

    override fun getItemCount() = filterToOptionList.size

    override fun onBindViewHolder(holder: SelectedOptionHolder, position: Int) {
      val (filter, option) = filterToOptionList[position]
      holder.bind(filter, option)
    }
  }

  inner class SelectedOptionHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(filter: Filter, option: Option) {
      // The inflated layout's root must be a Chip, or this cast throws.
      val chip = itemView as Chip
      chip.text = option.getTagLabel(context)

      // Sends the close icon through the chip's own click, so both taps run the same callback.
      chip.setOnCloseIconClickListener { itemView.performClick() }
      itemView.setOnClickListener { onClickAction(filter, option) }
    }
  }

  inner class MarginItemDecoration(private val spaceHeight: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      outRect.apply {
        right = spaceHeight
        left = spaceHeight
        top = spaceHeight
        bottom = spaceHeight
      }
    }
  }
}
