package se.ralvano.ralvano.today.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds pixelSize before the first item and after the last item of a horizontal list.
 */
class EdgeDecorator(private val pixelSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = pixelSize
        if (position == state.itemCount - 1) outRect.right = pixelSize
    }
}
