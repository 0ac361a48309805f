package se.ralvano.ralvano.find.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar with one step per value; progress is the step index and each step's label is drawn
 * under it. The listener hears only changes made by the user, not progress set in code.
 */
class DiscreteSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface Listener {
        fun onSelectedValueChanged(selectedValue: Int)
    }

    private var labels: List<String> = emptyList()

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setup(values: LinkedHashMap<String, Int>, listener: Listener) {
        labels = values.keys.toList()
        max = values.size - 1
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener.onSelectedValueChanged(values.values.elementAt(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The labels sit in the bottom padding, each under its step of the track.
        val trackWidth = width - paddingLeft - paddingRight
        val y = height - paddingBottom - labelPaint.ascent()
        labels.forEachIndexed { index, label ->
            canvas.drawText(label, paddingLeft + trackWidth * index / maxOf(1f, labels.size - 1f), y, labelPaint)
        }
    }
}
