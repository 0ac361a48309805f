/*
 * Shows a list of attractions that the user can sort with tabs, narrow to virtual-queue
 * attractions with a checkbox, refresh by swiping, mark as favourite, and open in a web view or a
 * ticket flow. The UI is built once in onViewCreated. Every user action goes to an
 * AttractionsViewModel created with the navigation filter argument. The screen is then redrawn
 * from that model's LiveData streams: sort order, loading flag, filter state, the list and one-off
 * events. Location permission is checked on each resume, and granted locations are passed to the
 * view model. A NeedLocationAccess event opens a dialog that either requests the permission or
 * sends the user to app settings.
 */
package se.ralvano.ralvano.today.view

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import se.ralvano.ralvano.R
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.find.CurrentLocationListener
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.locationAccessGranted
import se.ralvano.ralvano.main.ActionView
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.PermissionResult
import se.ralvano.ralvano.main.PermissionSettings
import se.ralvano.ralvano.main.PermissionsFragment
import se.ralvano.ralvano.main.SingleEventObserver
import se.ralvano.ralvano.navigateBack
import se.ralvano.ralvano.navigateTo
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.openAppSettings
import se.ralvano.ralvano.today.AttractionsRepository
import se.ralvano.ralvano.today.AttractionsSortOrder
import se.ralvano.ralvano.today.adapter.AttractionsAdapter
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.viewmodel.AttractionsViewModel
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragment
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragmentArgs
import se.ralvano.ralvano.virtualqueue.view.OnBoardingPopup
import se.ralvano.ralvano.virtualqueue.view.TicketFragment
import se.ralvano.ralvano.virtualqueue.view.TicketFragmentArgs

class AttractionsFragment : PermissionsFragment(), AttractionsAdapter.Listener {

    private val args by navArgs<AttractionsFragmentArgs>()

    /**
     * The order of this array sets the order of the tabs, and each tab's custom view is tagged
     * with its enum value so a selected tab maps back to a sort order.
     */
    private val sortOrders = AttractionsSortOrder.values()

    /**
     * Lazy so that args and requireContext are only read after the fragment is attached.
     * ViewModelProvider reuses an existing model for this owner, so the factory only runs when
     * none exists yet.
     */
    private val viewModel: AttractionsViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val attractionsRepository = AttractionsRepository(
                    api().ralvanoApi, RalvanoDatabase.getInstance(requireContext()).attractionDao()
                )
                // The factory ignores modelClass and builds an AttractionsViewModel, which is the
                // only class requested by the get call below.
                return AttractionsViewModel(args.filter, attractionsRepository) as T
            }
        }).get(AttractionsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_attractions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setupObservers()
    }

    private fun setupUi() {
        requireView().findViewById<TextView>(R.id.toolbar_title_text_view).setText(R.string.fragment_all_attractions_title)
        requireView().findViewById<ImageView>(R.id.toolbar_close_button).setOnClickListener { navigateBack() }
        // A swipe asks the model to reload; the spinner is turned off again through the isLoading
        // observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { viewModel.getAttractions() }
        requireView().findViewById<TabLayout>(R.id.all_attractions_tab_layout).apply {
            sortOrders.forEach { sortOrder ->
                val newTab = newTab()
                newTab.customView = createTabView(sortOrder)
                addTab(newTab)

            }
            // The listener is added after the tabs, so the automatic selection of the first added
            // tab does not reach it. Styling and sort order come from showSortOrder instead.
            addOnTabSelectedListener(onTabSelectedListener)
        }
        requireView().findViewById<RecyclerView>(R.id.all_attractions_recycler_view).apply {

            adapter = AttractionsAdapter(this@AttractionsFragment)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            addItemDecorator(
                context,
                R.drawable.fragment_all_attractions_item_decorator,
                DividerItemDecoration.VERTICAL
            )
        }
        // The observer on showVqOnlyAttractions writes the value back. Setting the same checked
        // state again does not fire this listener, so no loop forms.
        requireView().findViewById<AppCompatCheckBox>(R.id.filter_switcher).setOnCheckedChangeListener { _, checked ->
            viewModel.setShowVqOnlyAttractions(checked)
        }
    }

    private fun setupObservers() {
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed.
        // LiveData hands over its current values on the next start, which restores the tab, filter
        // and list after recreation.
        viewModel.sortOrder.observe(viewLifecycleOwner) { showSortOrder(it) }
        viewModel.isLoading.observe(viewLifecycleOwner) { showLoading(it) }
        viewModel.showVqOnlyAttractions.observe(viewLifecycleOwner) { setVqOnlySwitcher(it) }
        viewModel.attractions.observe(viewLifecycleOwner) { showAttractions(it) }
        viewModel.event.observe(viewLifecycleOwner, SingleEventObserver { handleEvent(it) })
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.getTabView()?.let { tabView ->
                tabView.check(true)

                // The tag holds the enum set in createTabView. The list jumps to the top because
                // its order changes with the new sort.
                viewModel.setSortOrder(tabView.tag as AttractionsSortOrder)

                requireView().findViewById<RecyclerView>(R.id.all_attractions_recycler_view).scrollToPosition(0)
            }
        }

        // Only the look of the tab changes here; the newly selected tab sets the sort order.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.getTabView()?.check(false)
        }

        // Reselecting restyles the tab. This is also how the first tab gets its checked style when
        // showSortOrder selects a tab that is already selected.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.getTabView()?.check(true)
        }
    }

    private fun showSortOrder(sortOrder: AttractionsSortOrder) {
        // Scans the tabs for the one whose tag equals the model's order and selects it. For
        // example, with the third enum value only tab index 2 is selected, which fires
        // onTabSelected or onTabReselected.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.all_attractions_tab_layout).tabCount) {
            requireView().findViewById<TabLayout>(R.id.all_attractions_tab_layout).getTabAt(i)?.let { tab ->
                if (tab.getTabView()?.tag as AttractionsSortOrder == sortOrder) tab.select()
            }
        }
    }

    private fun showLoading(isLoading: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = isLoading
    }

    private fun setVqOnlySwitcher(showOnlyVQAttractions: Boolean) {
        requireView().findViewById<AppCompatCheckBox>(R.id.filter_switcher).isChecked = showOnlyVQAttractions
    }

    private fun showAttractions(attractions: List<Attraction>) {
        requireView().findViewById<RecyclerView>(R.id.all_attractions_recycler_view).getAdapter().let {
            (it as AttractionsAdapter).updateItems(attractions)
        }
    }

    private fun handleEvent(event: AttractionsViewModel.Event) {
        when (event) {
            is AttractionsViewModel.Event.NeedLocationAccess -> {
                // True only when no rationale is due and the permission was asked before, which
                // means the system prompt will no longer appear. On the very first request,
                // isAskedBefore is false, so the permission is requested directly.
                showLocationPermissionDescription(
                    !shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) && PermissionSettings.isAskedBefore(Manifest.permission.ACCESS_FINE_LOCATION)
                )
            }
            is AttractionsViewModel.Event.FavoriteStatusUpdated -> {
                showConfirmationAction(
                    requireView().findViewById(R.id.all_attractions_recycler_view),
                    event.attraction.title,
                    event.attraction.favored
                )
                Analytics.Attraction.Favored(event.attraction.title, event.attraction.favored)
            }
        }
    }

    private fun createTabView(sortOrder: AttractionsSortOrder): CheckedTextView {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view.
        return (LayoutInflater.from(requireContext()).inflate(
            R.layout.view_tab_item, null
        ) as CheckedTextView).apply {
            setText(sortOrder.labelResId)
            tag = sortOrder
        }
    }

    private fun TabLayout.Tab.getTabView() = customView as? CheckedTextView

    private fun CheckedTextView.check(check: Boolean) {
        isChecked = check
        // A checked tab shows 18sp bold text and unchecked tabs show 15sp regular text, so the
        // active sort stands out.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if (check) 18f else 15f)
        typeface = ResourcesCompat.getFont(
            requireContext(), if (check) R.font.brown_bold_alt else R.font.brown_regular
        )
    }

    /** When [showSettings] is true the permission can only be granted from the app settings. */
    private fun showLocationPermissionDescription(showSettings: Boolean) {
        // In the settings case the positive button gets a different label, since it leads out of
        // the app.
        val positiveButtonId = if (showSettings) R.string.vq_get_ticket_notification_usage_button
        else R.string.permission_positive_button
        val positiveButtonText = getString(positiveButtonId)

        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.permission_fine_location_title))
            .setMessage(R.string.permission_fine_location_rationale)
            .setPositiveButton(positiveButtonText) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                if (showSettings) {
                    // The model is told to wait for a location before leaving for settings. If the
                    // user grants access there, onResume then finds the permission and starts
                    // observing.
                    viewModel.waitForLocation()
                    openAppSettings()
                } else {
                    // 101 is the request code for the location permission
                    requestPermissions(
                        101,
                        *arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                }
            }
            .setNegativeButton(getString(R.string.permission_negative_button)) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume because the permission can change in system settings while the
        // screen is in the background.
        val locationAccessGranted = requireContext().locationAccessGranted()
        if (locationAccessGranted) observeLocation()
        viewModel.setLocationAccessEnabled(locationAccessGranted)

        (activity as MainActivity).toggleActionBar(false)
    }

    override fun onItemClicked(attraction: Attraction) {
        val fragmentDirections = AttractionsFragmentDirections.actionAttractionsFragmentToWebViewFragment(attraction.linkUrl)

        // Only attractions with a virtual queue pass their title and queue id to the web view
        // destination; the others pass just the link.
        attraction.virtualQueueId?.let {
            fragmentDirections.attractionName = attraction.title
            fragmentDirections.virtualQueueId = attraction.virtualQueueId
        }

        navigateTo(fragmentDirections)
    }

    override fun onFavoriteButtonClicked(attraction: Attraction) {
        viewModel.toggleIsFavorite(attraction)
    }

    override fun onVirtualQueueButtonClicked(attraction: Attraction, ticket: Ticket?) {
        // Throws IllegalArgumentException when the attraction has no queue id, before any
        // navigation happens.
        requireNotNull(attraction.virtualQueueId)
        // Without a ticket, the onboarding popup is shown first and then leads to the get-ticket
        // screen. With a ticket, its screen opens directly.
        if (ticket == null) {
            OnBoardingPopup.show(requireActivity()) {
                navigateTo(
                    R.id.getTicketFragment,
                    GetTicketFragmentArgs.Builder(attraction.virtualQueueId)
                        .setAttractionTitle(attraction.title)
                        .build()
                        .toBundle(),
                    GetTicketFragment.navOptions
                )
            }
        } else {
            navigateTo(
                R.id.ticketFragment,
                TicketFragmentArgs.Builder(ticket).build().toBundle(),
                TicketFragment.navOptions
            )
        }
    }

    override fun onPermissionResult(permissionResult: PermissionResult) {
        // Recorded for every outcome, denial included, so the next NeedLocationAccess event can
        // tell a repeated refusal apart from a first request.
        PermissionSettings.setAskedBefore(Manifest.permission.ACCESS_FINE_LOCATION)
        when (permissionResult) {
            is PermissionResult.PermissionGranted -> {
                viewModel.waitForLocation()
                observeLocation()
            }
            else -> {}
        }
    }

    private fun observeLocation() {
        // When getInstance returns null, nothing is observed. Old observers for this owner are
        // removed first, because both onResume and a granted permission call this and would
        // otherwise stack duplicates.
        CurrentLocationListener.getInstance(requireContext())?.apply {
            removeObservers(viewLifecycleOwner)
            observe(viewLifecycleOwner, { location ->
                viewModel.setCurrentLocation(location)
            })
        }
    }

    private fun showConfirmationAction(parent: View, attraction: String, favored: Boolean) {
        // The message text follows the new favourite state, naming the attraction in either the
        // add or the remove string.
        val message = if (favored) {
            getString(R.string.fragment_all_attractions_add_action_message, attraction)
        } else {
            getString(R.string.fragment_all_attractions_remove_action_message, attraction)
        }
        ActionView.show(parent, message, favored, layoutInflater)
    }
}
