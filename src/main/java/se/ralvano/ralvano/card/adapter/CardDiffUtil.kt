/*
 * Tells RecyclerView's DiffUtil how a mixed list of card items changed. Items match when equal,
 * and content is compared per type: the AddCard and BuyCard companion objects, which sit in the
 * list as items, never change, and a CardInfoResponse stays the same while its card number stays
 * the same.
 */
package se.ralvano.ralvano.card.adapter

import androidx.recyclerview.widget.DiffUtil
import se.ralvano.ralvano.card.model.AddCard
import se.ralvano.ralvano.card.model.BuyCard
import se.ralvano.ralvano.card.model.CardInfoResponse

class CardDiffUtil(private val oldList: List<Any>,
                   private val newList: List<Any>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted. The cast below relies on
     * that: the new item must also be a CardInfoResponse. Any other item type throws.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            when (val oldItem = oldList[oldItemPosition]) {
                is AddCard.Companion, is BuyCard.Companion -> {
                    true
                }
                is CardInfoResponse -> {
                    oldItem.cardInfo.number == (newList[newItemPosition] as CardInfoResponse).cardInfo.number
                }
                else -> throw ClassNotFoundException("Unknown class ${Int::class.java}.")
            }

}
