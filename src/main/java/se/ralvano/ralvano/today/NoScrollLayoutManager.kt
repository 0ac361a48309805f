/*
 * Linear layout manager whose vertical scrolling stays off, because the private flag starts false
 * and nothing here sets it.
 */
package se.ralvano.ralvano.today

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var isScrollEnabled: Boolean = false
    override fun canScrollVertically() = isScrollEnabled && super.canScrollVertically()
}
