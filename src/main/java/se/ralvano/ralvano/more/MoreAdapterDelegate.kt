/*
 * Inflates and binds each SettingsLinks row. The label shows linkText, and tapping the row
 * navigates from the More screen to the web view with linkUrl. MoreAdapter calls this class
 * through its delegates manager. Because isForViewType answers true for every position, this
 * delegate serves all rows.
 */
package se.ralvano.ralvano.more

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import se.ralvano.ralvano.R
import se.ralvano.ralvano.main.settings.SettingsLinks
import se.ralvano.ralvano.runSafe

class MoreAdapterDelegate(val activity: Activity) :
    AdapterDelegate<List<SettingsLinks>>() {

    private val layoutInflater = activity.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView =
            layoutInflater.inflate(R.layout.fragment_more_list_item, parent, false)
        return MoreViewHolder(itemView)
    }

    override fun onBindViewHolder(
        items: List<SettingsLinks>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val settingsLinks = items[position]
        val more = holder as MoreViewHolder
        more.label.text = settingsLinks.linkText
        // A new listener is set on every bind, so a recycled holder always opens the URL of the
        // item now at its position. Payloads are ignored, and the row is always fully rebound.
        more.moreView.setOnClickListener(
            navigateToClickListener(
                settingsLinks.linkUrl
            )
        )
    }

    private inner class MoreViewHolder(var moreView: View) : RecyclerView.ViewHolder(moreView) {
        var label: TextView = moreView.findViewById(R.id.more_item_title)
    }

    private fun navigateToClickListener(url: String): View.OnClickListener {
        return View.OnClickListener { view: View ->
            val parent = view.parent as View
            val action = MoreFragmentDirections.actionMoreFragmentToWebViewFragment(url)
            runSafe {
                activity.findNavController(parent.id).navigate(action)
            }
        }
    }

    override fun isForViewType(items: List<SettingsLinks>, position: Int): Boolean = true
}
