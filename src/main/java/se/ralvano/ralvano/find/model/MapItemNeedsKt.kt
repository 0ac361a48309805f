@file:JvmName("MapItemNeedsKt")

package se.ralvano.ralvano.find.model

import kotlin.collections.sortedWith
import kotlin.comparisons.compareValues

/**
 * Returns a new list, null distances first; empty input returns this same list.
 */
fun <T : MapItemNeeds> ArrayList<T>.sortByDistance(): ArrayList<T> {
    return if (this.isNotEmpty()) {
        return ArrayList(this.sortedWith(Comparator { item, item2 ->
            compareValues(item.distanceToUser, item2.distanceToUser)
        }))
    } else {
        this
    }
}

/**
 * Descending compare then reversed gives ascending titles.
 */
fun <T : MapItemNeeds> ArrayList<T>.sortByName(): ArrayList<T> {
    return if (this.isNotEmpty()) {
     return ArrayList(this.sortedWith(Comparator { item, item2 ->
            compareValues(item2.title ,item.title)
        }).reversed())
    } else {
        this
    }
}
