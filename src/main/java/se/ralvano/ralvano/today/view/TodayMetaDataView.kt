/*
 * Inflates a tile with a title, a value and an icon, and fills them from the metaTitle, metaValue
 * and iconResource XML attributes when a layout declares them.
 */
package se.ralvano.ralvano.today.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import se.ralvano.ralvano.R

class TodayMetaDataView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.today_meta_data_layout, this)

        // Missing attributes give null, which leaves that field empty. The TypedArray must be
        // recycled after reading, which happens at the end of this block.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TodayMetaDataView)

        findViewById<TextView>(R.id.title).text = typedArray.getString(R.styleable.TodayMetaDataView_metaTitle)

        findViewById<TextView>(R.id.value).text = typedArray.getString(R.styleable.TodayMetaDataView_metaValue)

        val drawable = typedArray.getDrawable(R.styleable.TodayMetaDataView_iconResource)
        findViewById<ImageView>(R.id.image).setImageDrawable(drawable)

        typedArray.recycle()
    }

}
