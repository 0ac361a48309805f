/*
 * Tells DiffUtil how a list of Attraction and AddFavourite items changed between two snapshots.
 */
package se.ralvano.ralvano.today.adapter

import androidx.recyclerview.widget.DiffUtil

import se.ralvano.ralvano.today.model.AddFavourite
import se.ralvano.ralvano.today.model.Attraction

class FavoredAttractionsDiffUtil(val oldList: List<Any>,
                                 val newList: List<Any>) : DiffUtil.Callback() {

    /**
     * Items count as the same when their classes match, so any attraction at a position matches
     * any other attraction there, and differences show up as content changes.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition]::class == newList[newItemPosition]::class

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        val areSameClass = oldItem::class == newItem::class

        if (!areSameClass) return false

        // Attractions are compared whole, so a new queue status rebinds the row; the "add
        // favourite" item is always the same
        return when (oldItem::class) {
            Attraction::class -> (oldItem as Attraction) == (newItem as Attraction)
            // The add-favourite entry is matched by the class of AddFavourite's companion object,
            // so the list must hold that companion object itself.
            AddFavourite.Companion::class -> true
            else -> throw IllegalArgumentException("Unknown type: ${oldItem::class}, or ${newItem::class}.")
        }
    }
}
