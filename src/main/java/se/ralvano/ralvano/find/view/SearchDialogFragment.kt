/*
 * Shows a full-width dialog at the top of the screen that searches the given items by title as the
 * user types. Each text change recomputes the matches and picks one of three states: nothing shown
 * for queries under MIN_CHARACTERS, a no-match message, or the results list handed to
 * SearchResultsAdapter. Tapping a result forwards it to the optional listener and closes the
 * dialog.
 */
package se.ralvano.ralvano.find.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_find_search_dialog.*
import se.ralvano.ralvano.R
import se.ralvano.ralvano.find.adapter.SearchResultsAdapter
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.toggleVisibility

class SearchDialogFragment(
    val items: List<MapItemNeeds> = listOf(),
    val listener: Listener? = null
) : DialogFragment(), SearchResultsAdapter.Listener {

    companion object {
        val TAG = SearchDialogFragment::class.java.simpleName
        private const val MIN_CHARACTERS = 3
    }

    interface Listener {
        fun onSearchItemSelected(itemNeeds: MapItemNeeds)
    }

    override fun getTheme(): Int {
        return R.style.SearchDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_find_search_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString()
                // A query of "ab" shows neither the list nor the message, while "abc" matches
                // every item whose title contains it, ignoring case.
                val isTooShortQuery = query.length < MIN_CHARACTERS
                val hasInput = query.isNotEmpty()
                val matches = if (isTooShortQuery) {
                    listOf()
                } else {
                    items.filter { it.title.contains(query, ignoreCase = true) }
                }

                when {
                    isTooShortQuery -> {
                        search_results.toggleVisibility(false)
                        search_no_match.toggleVisibility(false)
                    }
                    matches.isEmpty() -> {
                        search_results.toggleVisibility(false)
                        search_no_match.toggleVisibility(true)
                    }
                    else -> {
                        // The cast holds because onViewCreated sets a SearchResultsAdapter on this
                        // list, and the query is passed along with the matches.
                        val adapter = search_results.adapter as SearchResultsAdapter
                        adapter.setItems(matches, query)
                        search_results.toggleVisibility(true)
                        search_no_match.toggleVisibility(false)
                    }
                }

                // The clear icon follows any non-empty text, even text below the minimum length.
                search_input_end_icon.toggleVisibility(hasInput)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Consume editor actions so the keyboard action does nothing
        search_input.setOnEditorActionListener { _, _, _ ->
            true
        }

        search_results.apply {
            adapter = SearchResultsAdapter(this@SearchDialogFragment)
            layoutManager = LinearLayoutManager(context)
        }

        search_input_end_icon.setOnClickListener {
            // Clearing the text triggers afterTextChanged with an empty query, which hides the
            // results, the message and this icon.
            search_input.setText("")
        }

        search_input_start_icon.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // The window exists only once the dialog is built, so size, top gravity and an
        // always-visible keyboard are applied here each time the dialog starts.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onSearchItemClicked(item: MapItemNeeds) {
        // With no listener, tapping a result only closes the dialog.
        listener?.onSearchItemSelected(item)
        dismiss()
    }
}
