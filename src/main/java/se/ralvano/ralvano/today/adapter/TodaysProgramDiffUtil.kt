/*
 * Compares two mixed lists of Event and NoEvent items for RecyclerView's DiffUtil. Two items count
 * as the same item when they share a runtime class, so any Event matches any other Event. Contents
 * then decide whether a row is rebound: venue id and start time for events, and the message for
 * no-event rows.
 */
package se.ralvano.ralvano.today.adapter

import androidx.recyclerview.widget.DiffUtil
import se.ralvano.ralvano.today.model.Event
import se.ralvano.ralvano.today.model.NoEvent

class TodaysProgramDiffUtil(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is by class alone. Telling two different events apart is left to
        // areContentsTheSame.
        return oldList[oldItemPosition]::class == newList[newItemPosition]::class
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList[oldItemPosition]::class != newList[newItemPosition]::class) {
            return false
        }

        return if (oldList[oldItemPosition]::class == Event::class) {
            /**
             * Compare the venue id and start time which is judged to be enough for
             * the content to be the same.
             */
            val old = oldList[oldItemPosition] as Event
            val new = newList[newItemPosition] as Event
            return old.venueId == new.venueId &&
                    old.startTime == new.startTime
        } else if (oldList[oldItemPosition]::class ==
            NoEvent::class
        ) {

            /**
             * Uses the message to sense a change.
             */
            return (oldList[oldItemPosition] as NoEvent).message ==
                    (newList[newItemPosition] as NoEvent).message
        } else {
            // This is reached only when both items share a class other than Event or NoEvent, so
            // both lists must hold only those two types.
            throw IllegalArgumentException(
                "Unknown type: " +
                        "${oldList[oldItemPosition]::class}, or ${newList[newItemPosition]::class}."
            )
        }
    }
}
