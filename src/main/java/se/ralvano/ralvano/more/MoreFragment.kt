/*
 * Builds the More screen as a vertical RecyclerView backed by an initially empty MoreAdapter, then
 * observes MoreViewModel and passes each emitted link list to the adapter's updateList. The
 * adapter must be set before setupViewModel runs, because render casts recyclerView.adapter to
 * MoreAdapter. The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
 * When a new view is created, the LiveData delivers its latest value again to the new adapter.
 */
package se.ralvano.ralvano.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.R
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.settings.SettingsLinks
import se.ralvano.ralvano.toggleActionBar

class MoreFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: MoreViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_more, container, false)
        recyclerView = view.findViewById(R.id.more_recycler_view)
        recyclerView.apply {
            adapter =
                MoreAdapter(requireActivity(), arrayListOf())
            layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            // The non-null assertion throws if the drawable cannot be resolved.
            val itemDecorator = ContextCompat.getDrawable(recyclerView.context, R.drawable.fragment_more_list_item_decorator)!!
            addItemDecoration(ItemDecoratorWithoutLastItem(itemDecorator))
        }
        setupViewModel()
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toggleActionBar(true)
    }

    private fun setupViewModel() {
        // The view model is scoped to this fragment, so the same view model and its database
        // source are reused when the view is recreated.
        viewModel = ViewModelProvider(this).get(MoreViewModel::class.java)
        viewModel.settingsLinks.observe(viewLifecycleOwner, Observer {
            render(it)
        })
    }

    private fun render(settings: ArrayList<SettingsLinks>?) {
        settings?.let {
            (recyclerView.adapter as MoreAdapter).updateList(settings)
        }
    }
}
