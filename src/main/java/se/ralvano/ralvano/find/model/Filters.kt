/*
 * Gives the display tag text for a filter option: height options are placed in a resource string,
 * and any other option shows its raw value.
 */
package se.ralvano.ralvano.find.model

import android.content.Context
import se.ralvano.ralvano.R

fun Option.getTagLabel(context: Context): String {
    return when (this) {
        is HeightWithAdultOption -> context.resources.getString(R.string.find_filter_height_with_adult_tag_label, value)
        is HeightOption -> context.resources.getString(R.string.find_filter_height_tag_label, value)
        else -> value
    }
}
