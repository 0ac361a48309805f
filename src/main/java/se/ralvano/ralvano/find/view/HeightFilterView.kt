/*
 * Shows a height filter as a five-step seek bar plus an adult checkbox, and reports each change to
 * a listener as an Option. setup must run first: it stores the filter and listener, fills the seek
 * bar from heightValues and restores the step and checkbox from the selected option. A seek bar
 * change and a checkbox click both rebuild the option from the current step and checkbox state.
 */
package se.ralvano.ralvano.find.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.view_find_filter_height.view.*
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.HeightOption
import se.ralvano.ralvano.find.model.HeightWithAdultOption
import se.ralvano.ralvano.find.model.Option

class HeightFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DiscreteSeekBar.Listener {

    interface Listener {
        fun onHeightOptionSelected(filter: Filter, option: Option)
    }

    // Seek bar labels mapped to the height value sent for each step
    private val heightValues = linkedMapOf(
        "0-89" to 89,
        "90" to 90,
        "110" to 110,
        "130" to 130,
        "140+" to 140
    )

    private lateinit var listener: Listener
    private lateinit var filter: Filter

    /**
     * Built anew on each read: the step picks a height by insertion order, so step 2 gives "110",
     * and the checkbox picks the option type. Progress must stay within 0 to 4 or the array index
     * throws.
     */
    private val option get(): Option {
        return if (withAdult.isChecked) {
            HeightWithAdultOption(
                heightValues.values.toIntArray()[selector.progress].toString()
            )
        } else {
            HeightOption(
                heightValues.values.toIntArray()[selector.progress].toString()
            )
        }
    }

    init {
        inflate(context, R.layout.view_find_filter_height, this)
    }

    fun setup(filter: Filter, selectedOption: Option? = null, listener: Listener) {
        this.filter = filter
        this.listener = listener
        title.text = filter.title
        selector.setup(heightValues, this)
        selector.progress = calculateSelectedHeightPosition(selectedOption?.value?.toIntOrNull())

        withAdult.isChecked = selectedOption is HeightWithAdultOption
        withAdult.setOnClickListener {
            listener.onHeightOptionSelected(filter, option)
        }
    }

    override fun onSelectedValueChanged(selectedValue: Int) {
        listener.onHeightOptionSelected(filter, option)
    }

    // Falls back to the highest step when no height is selected
    private fun calculateSelectedHeightPosition(height: Int?): Int {
        // A null height resolves to 140, giving index 4, while a height not among the five values,
        // such as 100, gives -1.
        return heightValues.values.toIntArray().indexOf(height ?: heightValues.values.last())
    }

}
