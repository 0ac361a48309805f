/*
 * Lets the user edit a draft filter over the map items, then apply it or leave. The draft is taken
 * once from the navigation-graph-scoped MapViewModel and shared with GroupsAdapter and its
 * holders, which report edits back through the listener methods here. Each edit changes the draft
 * and passes it to executeFilter. Meanwhile, an observer of filterResult labels and enables the
 * Apply button from the current result list. Apply hands the draft to applyFilter, calls rateApp
 * and navigates up, while Close only navigates up.
 */
package se.ralvano.ralvano.find.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import se.ralvano.ralvano.R
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.Group
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.Option
import se.ralvano.ralvano.find.model.SelectedFilter
import se.ralvano.ralvano.find.viewmodel.MapViewModel
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.rate.RateAppManager

class FiltersFragment : BaseFragment(), GroupsAdapter.Listener {
    /**
     * Scoped to the find navigation graph, so the screens in that graph share one instance.
     */
    private val viewModel: MapViewModel by navGraphViewModels(R.id.find_navigation_graph)

    private val groups: List<Group> by lazy { viewModel.filters }
    /**
     * The draft, read on first use in onViewCreated. The !! throws unless the view model already
     * holds a selected filter, and every edit below goes to this copy() result until Apply.
     */
    private val selectedFilter: SelectedFilter by lazy { viewModel.selectedFilter.value!!.copy() }

    private lateinit var adapter: GroupsAdapter

    override val statusBarColor = StatusBarColor(R.color.white, true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_find_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = GroupsAdapter(groups, selectedFilter, this)
        requireView().findViewById<RecyclerView>(R.id.filter_groups).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.filter_groups).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.filter_groups)
            .addItemDecorator(requireContext(), R.drawable.find_filter_group_divider, DividerItemDecoration.VERTICAL)

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.clear_button).setOnClickListener {
            // Clear current filter
            selectedFilter.setGroup(groups.first().group)
            adapter.notifyDataSetChanged()
            applyFilter()
        }

        requireView().findViewById<MaterialButton>(R.id.apply_filter_button)
            .setOnClickListener {
            // The draft reaches the view model before the rating call and navigateUp. Close skips
            // this step entirely.
            viewModel.applyFilter(selectedFilter)
            RateAppManager(requireContext()).rateApp()
            findNavController().navigateUp()
        }

        viewModel.filterResult
            .observe(
                viewLifecycleOwner,
                object : Observer<List<MapItemNeeds>> {
                    override fun onChanged(items: List<MapItemNeeds>) {
                        val applyFilterButton =
                            requireView().findViewById<MaterialButton>(R.id.apply_filter_button)
                        // Example: three matching items give the count string with 3 and an
                        // enabled button. An empty list shows the empty text and disables Apply.
                        if (items.isNotEmpty()) {
                            applyFilterButton.text =
                                getString(R.string.find_filter_results_count, items.size)
                            applyFilterButton.isEnabled = true
                        } else {
                            applyFilterButton.text =
                                getString(R.string.find_filter_results_empty)
                            applyFilterButton.isEnabled = false
                        }
                    }
                })
        // The draft starts anew from the applied filter: its preview replaces that of a draft closed
        // without Apply.
        applyFilter()
    }

    override fun onGroupSelected(group: Group) {
        selectedFilter.apply {
            setGroup(group.group)
        }
        // Every row is rebound because the old group's row collapses and the new one's expands,
        // both decided from the draft's group.
        adapter.notifyDataSetChanged()
        applyFilter()
    }

    override fun onHeightOptionSelected(filter: Filter, option: Option) {
        // Option edits change only the draft and refresh the preview, and the adapter is not
        // notified here.
        selectedFilter.apply {
            setOption(filter, option)
        }
        applyFilter()
    }

    override fun onOptionChecked(filter: Filter, option: Option) {
        selectedFilter.apply {
            addOption(filter, option)
        }
        applyFilter()
    }

    override fun onOptionUnchecked(filter: Filter, option: Option) {
        selectedFilter.apply {
            removeOption(filter, option)
        }
        applyFilter()
    }

    private fun applyFilter() {
        viewModel.executeFilter(selectedFilter)
    }
}
