/*
 * Defines what a map item must expose, plus two list sorts that each return a new sorted list, or
 * the same list when it is empty.
 */
package se.ralvano.ralvano.find.model

import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.Image
import kotlin.collections.sortedWith
import kotlin.comparisons.compareValues

interface MapItemNeeds {
    val id: Int
    val images: Image?
    val title: String
    val linkUrl: String?
    val coordinates: Coordinates
    //Used in order to sort by distance
    var distanceToUser: Float?
}

fun <T : MapItemNeeds> ArrayList<T>.sortByDistance(): ArrayList<T> {
    return if (this.isNotEmpty()) {
        // compareValues sorts items with a null distance first, ahead of any measured distance.
        return ArrayList(this.sortedWith(Comparator { item, item2 ->
            compareValues(item.distanceToUser, item2.distanceToUser)
        }))
    } else {
        this
    }
}

fun <T : MapItemNeeds> ArrayList<T>.sortByName(): ArrayList<T> {
    return if (this.isNotEmpty()) {
     // Sorting titles in descending order and then reversing gives ascending, case-sensitive order
     // by title.
     return ArrayList(this.sortedWith(Comparator { item, item2 ->
            compareValues(item2.title ,item.title)
        }).reversed())
    } else {
        this
    }
}
