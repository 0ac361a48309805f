/*
 * Tells DiffUtil how two lists of map items differ. An item's identity is checked with equals,
 * while its content is compared by the id of the attraction, eatery or service.
 */
package se.ralvano.ralvano.find.adapter

import androidx.recyclerview.widget.DiffUtil
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.today.model.Attraction

class MapsBottomSheetDiffUtil(private val oldList : ArrayList<Any>,
                              private val newList : ArrayList<Any>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two entries count as the same item only when equals holds between them.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The old item's type picks the branch, and the new item is cast to that same type. Any
        // other type throws IllegalArgumentException naming its class.
        return when(oldList[oldItemPosition]) {
            is Attraction -> {
                (oldList[oldItemPosition] as Attraction).id == (newList[newItemPosition] as Attraction).id
            }
            is Eatery -> {
                (oldList[oldItemPosition] as Eatery).id == (newList[newItemPosition] as Eatery).id
            }
            is Service -> {
                (oldList[oldItemPosition] as Service).id == (newList[newItemPosition] as Service).id
            }
            else -> {
                throw IllegalArgumentException("Unknown type ${oldList[oldItemPosition]::class.java}")
            }
        }
    }
}
