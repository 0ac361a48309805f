/*
 * Lists search results as rows with an image and a title, and highlights the search keyword in
 * each title. setItems replaces the whole list and stores the keyword, then redraws every row.
 * Each holder reads the item at its position from the adapter's list, loads its small image with
 * Glide and reports taps through the Listener.
 */
package se.ralvano.ralvano.find.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.model.MapItemNeeds

class SearchResultsAdapter(private val listener: Listener) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultHolder>() {

    interface Listener {
        fun onSearchItemClicked(item: MapItemNeeds)
    }

    private val items = mutableListOf<MapItemNeeds>()
    /**
     * Kept so that every later bind highlights the keyword that came with the current items.
     */
    private var searchKeyword = ""

    fun setItems(items: List<MapItemNeeds>, searchKeyword: String) {
        this.searchKeyword = searchKeyword
        this.items.clear()
        this.items.addAll(items)
        // Every row is rebound, since no diff against the old list is made.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_find_search_result_list_item, parent, false)
        return SearchResultHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SearchResultHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Marks only the first case-insensitive match with a yellow background. For the text "Roller
     * Coaster" and the keyword "coast", startIndex is 7 and endIndex is 12, so "Coast" is
     * highlighted.
     */
    private fun highlightSubstring(text: String, substring: String): SpannableString {
        val spannable = SpannableString(text)
        val startIndex = text.indexOf(substring, ignoreCase = true)
        val endIndex = startIndex + substring.length

        spannable.setSpan(
            BackgroundColorSpan(Color.YELLOW),
            startIndex,
            endIndex,
            0
        )

        return spannable
    }

    inner class SearchResultHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image = view.findViewById<ImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)

        fun bind(position: Int) {
            GlideApp
                .with(image)
                .load(items[position].images?.small)
                .into(image)
            title.text = highlightSubstring(items[position].title, searchKeyword)

            // The click reads the item at the position captured when this row was bound.
            itemView.setOnClickListener {
                listener.onSearchItemClicked(items[position])
            }
        }
    }
}
