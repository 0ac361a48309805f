/*
 * Two filter choices for the attractions list, each holding its label's string resource.
 */
package se.ralvano.ralvano.today

import se.ralvano.ralvano.R

enum class AttractionsFilter(val labelResId: Int) {

    All(R.string.fragment_all_attractions_title),

    VqOnly(R.string.fragment_all_attractions_title_vq_only)
}
