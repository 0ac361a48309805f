/*
 * Renders the "add favourite" entry in a list of mixed items and claims a position only when the
 * item there is the AddFavourite companion object itself. A tap navigates from the today screen to
 * the attractions screen and calls toggleBottomNavigationView(false) on the MainActivity.
 */
package se.ralvano.ralvano.today.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import se.ralvano.ralvano.R
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.today.model.AddFavourite

class FavoredAddAttractionsAdapterDelegate (val activity: Activity) : AdapterDelegate<List<Any>>() {

    /**
     * One listener is shared by every holder. The id of the tapped view's parent is used to look
     * up the NavController, and activity must be a MainActivity for the cast to succeed.
     */
    private val onClickListener = View.OnClickListener {
        activity.findNavController((it.parent as View).id).navigate(R.id.action_todayFragment_to_attractionsFragment)
        (activity as MainActivity).toggleBottomNavigationView(false)
    }
    private val layoutInflater: LayoutInflater = activity.layoutInflater


    private class FavoredAddAttractionsViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var addView: View = view
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FavoredAddAttractionsViewHolder(layoutInflater.inflate(R.layout.fragment_today_favored_attractions_add_favourite_list_item, parent, false))
    }

    /**
     * Only the companion object matches, so it acts as a marker item and carries no data.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is AddFavourite.Companion
    }

    /**
     * Binding ignores position and payloads and only attaches the shared listener.
     */
    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as FavoredAddAttractionsViewHolder).addView.setOnClickListener(onClickListener)
    }

}
