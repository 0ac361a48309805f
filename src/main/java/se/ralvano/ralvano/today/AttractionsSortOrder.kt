/*
 * Sort choices for the attractions list, each with its label's string resource; Distance reuses
 * the eateries distance label.
 */
package se.ralvano.ralvano.today

import se.ralvano.ralvano.R

enum class AttractionsSortOrder(val labelResId: Int) {

    Name(R.string.fragment_all_attractions_view_pager_name_title),

    QueueTime(R.string.fragment_all_attractions_view_pager_queue_time_title),

    Distance(R.string.fragment_map_bottom_sheet_eateries_distance_title)
}
