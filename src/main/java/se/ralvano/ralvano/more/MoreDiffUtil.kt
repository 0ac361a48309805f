/*
 * Tells DiffUtil how two SettingsLinks lists differ. Rows match when they are equal by ==, and a
 * matched row counts as changed only when its linkText differs.
 */
package se.ralvano.ralvano.more

import androidx.recyclerview.widget.DiffUtil
import se.ralvano.ralvano.main.settings.SettingsLinks

class MoreDiffUtil(
    val oldItems: ArrayList<SettingsLinks>,
    val newItems: ArrayList<SettingsLinks>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only linkText is compared, which is the one field the row displays.
        return oldItems[oldItemPosition].linkText == newItems[newItemPosition].linkText
    }
}
