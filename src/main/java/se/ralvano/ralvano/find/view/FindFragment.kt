/*
 * Shows a map of attractions, eateries or services, with a bottom sheet listing the same items
 * sorted by name, queue time or distance. Once the map is ready, observers on the nav-graph scoped
 * MapViewModel re-render markers, refill the list and recenter the camera, but only for the list
 * matching the view model's current map tab. A marker tap, list row tap or search result all go
 * through markerClickListener, which zooms to the item and swaps the sheet's tab content for a
 * DetailView until it is closed. On resume, location permission is requested at most once per
 * view-model session; once granted, a shared listener feeds the view model's current location,
 * which the center button uses. The window is set to pan for the keyboard while resumed, and the
 * mode captured in onCreate is restored in onDestroy.
 */
package se.ralvano.ralvano.find.view

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import se.ralvano.ralvano.R
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.dpToPixel
import se.ralvano.ralvano.locationAccessGranted
import se.ralvano.ralvano.navigateTo
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.toggleInvisibility
import se.ralvano.ralvano.find.CurrentLocationListener
import se.ralvano.ralvano.find.adapter.MapBottomSheetAdapter
import se.ralvano.ralvano.find.model.BottomSheetTab
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.toLatLng
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.sortByDistance
import se.ralvano.ralvano.find.model.sortByName
import se.ralvano.ralvano.find.model.MapMarkerData
import se.ralvano.ralvano.find.model.MapOverlay
import se.ralvano.ralvano.find.model.MapType
import se.ralvano.ralvano.find.model.SelectedFilter
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.find.viewmodel.MapViewModel
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.CrashlyticsLogger
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.hasTicket
import se.ralvano.ralvano.today.model.sortByQueueTime
import se.ralvano.ralvano.today.model.toLatLng
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragment
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragmentArgs
import se.ralvano.ralvano.virtualqueue.view.OnBoardingPopup
import se.ralvano.ralvano.virtualqueue.view.TicketFragment
import se.ralvano.ralvano.virtualqueue.view.TicketFragmentArgs

class FindFragment : BaseFragment(), OnMapReadyCallback {

  companion object {
    /**
     * Tag set on each DetailView when it is put into the sheet's detail container.
     */
    private const val DETAILS_LAYOUT_TAG = "DetailsTag"

    /**
     * Request code for location handling
     */
    private const val REQUEST_FINE_LOCATION = 0
  }

  /**
   * Scoped to find_navigation_graph, so markers, tab choices, the overlay flag and the
   * asked-for-permission flag outlive this fragment's view while the user moves within that graph,
   * for example to filters and back.
   */
  val viewModel: MapViewModel by navGraphViewModels(R.id.find_navigation_graph)
  private var map: GoogleMap? = null

  /**
   * Null when there was no activity in onCreate; in that case onDestroy restores nothing.
   */
  private var originalMode: Int? = null

  /**
   * These views are assigned only inside the map-fragment block of onCreateView, so every later
   * use assumes the layout held a SupportMapFragment with id map.
   */
  private lateinit var bottomSheetTabContent: ConstraintLayout
  private lateinit var bottomSheet: ConstraintLayout
  private lateinit var bottomSheetDetailContent: FrameLayout
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
  private lateinit var bottomSheetRecyclerView: RecyclerView
  private lateinit var bottomSheetTabLayout: TabLayout

  /**
   * Replaced with the shared instance on each call to getLastKnownLocation.
   */
  private var locationListener: CurrentLocationListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Read before onResume applies ADJUST_PAN, so the saved value is the activity's own mode
    // rather than the pan mode.
    this.originalMode = activity?.window?.attributes?.softInputMode
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    (activity as MainActivity).toggleActionBar(false)
    val view = inflater.inflate(R.layout.fragment_find, container, false)

    // A missing or differently typed map fragment gives null, which skips the whole setup below
    // and leaves the view without listeners.
    val mapFragment = childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
    mapFragment?.let { fragment ->
      fragment.getMapAsync(this@FindFragment)

      bottomSheet = view.findViewById(R.id.fragment_map_bottom_sheet)
      bottomSheetTabContent = bottomSheet.findViewById(R.id.fragment_map_bottom_sheet_tab_content)
      bottomSheetDetailContent = bottomSheet.findViewById(R.id.detail_view)
      bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

      bottomSheetRecyclerView = view.findViewById<RecyclerView>(R.id.bottom_sheet_contents_recycler_view).also {
        // The adapter starts empty and is filled by updateData. Its three callbacks are: a row
        // tap, which takes the same path as a marker tap; a virtual-queue action, which treats the
        // item as an Attraction; and a ticket action.
        it.adapter = MapBottomSheetAdapter(
            requireActivity(),
            arrayListOf(),
            { item -> bottomSheetListItemClickListener(item) },
            { item ->
              val attraction = item as Attraction
              // When the popup's block runs, navigation happens only for attractions that have a
              // virtual queue id.
              OnBoardingPopup.show(requireActivity()) {
                    if (attraction.virtualQueueId != null) {
                      val args = GetTicketFragmentArgs.Builder(attraction.virtualQueueId).setAttractionTitle(item.title)
                              .build().toBundle()
                      navigateTo(R.id.getTicketFragment, args, GetTicketFragment.navOptions)
                    }
                  }
            },
            { item ->
              (item as? Attraction)
                      ?.ticket
                      ?.let {
                        // Items that are not attractions, or that have no ticket, end the chain at
                        // null and open nothing.
                        val args = TicketFragmentArgs.Builder(it).build().toBundle()
                        findNavController().navigate(R.id.ticketFragment, args, TicketFragment.navOptions)
                      }
            }
        )

        it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        it.addItemDecorator(it.context, R.drawable.fragment_all_attractions_item_decorator, DividerItemDecoration.VERTICAL)
      }

      // Tab positions 0, 1 and 2 map to Name, QueueTime and Distance in onTabSelected, and
      // renderView selects a tab by the BottomSheetTab ordinal, so the order in which tabs are
      // added must match both.
      bottomSheetTabLayout = view.findViewById<TabLayout>(R.id.sheet_tab_layout).also { tabLayout ->
        tabLayout.newTab().apply {
          customView = createTabView(R.string.fragment_all_attractions_view_pager_name_title)
        }.let(tabLayout::addTab)
        tabLayout.newTab().apply {
          customView = createTabView(R.string.fragment_all_attractions_view_pager_queue_time_title)
        }.let(tabLayout::addTab)
        tabLayout.newTab().apply {
          customView = createTabView(R.string.fragment_map_bottom_sheet_eateries_distance_title)
        }.let(tabLayout::addTab)
        tabLayout.addOnTabSelectedListener(bottomSheetTabSelectedClickListener)
        // TabLayout selects the first tab as soon as it is added, so this select reaches
        // onTabReselected, which only styles the tab as checked and leaves currentBottomSheetTab
        // unchanged.
        tabLayout.getTabAt(0)?.select()
      }

      view.findViewById<ImageView>(R.id.center).setOnClickListener(centerClickListener)
      view.findViewById<View>(R.id.search_button).setOnClickListener {
        // The dialog searches the view model's items, and a chosen item goes through the same path
        // as a list row tap.
        SearchDialogFragment(
          items = viewModel.mapItemsForSearch,
          listener = object : SearchDialogFragment.Listener {
            override fun onSearchItemSelected(itemNeeds: MapItemNeeds) {
              bottomSheetListItemClickListener(itemNeeds)
            }
          }
        ).show(childFragmentManager, SearchDialogFragment.TAG)
      }

      view.findViewById<ViewGroup>(R.id.filters_button).setOnClickListener {
        // The button does nothing until the view model holds a selected filter.
        if (viewModel.selectedFilter.value != null) {
          findNavController().navigate(R.id.action_findFragment_to_filtersFragment)
        }
      }

      // Removes any search dialog left attached from an earlier view, committing at once and even
      // after state has been saved.
      removeSearchDialog()
    }

    return view
  }

  override fun onResume() {
    super.onResume()
    // onDestroy puts back the mode saved in originalMode.
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    onLocationAccessDance()
    (activity as MainActivity).toggleActionBar(false)
  }

  override fun onDestroy() {
    super.onDestroy()
    this.originalMode?.let { activity?.window?.setSoftInputMode(it) }
  }

  /**
   * The overlay fetch needs a real map. The later calls use map?., so with a null map they do
   * nothing, but observers are still registered.
   */
  override fun onMapReady(googleMap: GoogleMap?) {
    map = googleMap

    if (googleMap != null) {
      viewModel.fetchMapOverlay()
    }

    enableMyLocation()

    map?.setOnMarkerClickListener(googleMapMarkerClickListener)
    map?.setMaxZoomPreference(19f)
    try {
      // loadRawResourceStyle throws when the resource is missing; the error is logged and the map
      // keeps its default style.
      map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
    } catch (e: Resources.NotFoundException) {
      Logger.d { "Couldn't add map style. Exception: ${e.localizedMessage}." }
    }

    // Observers are registered only once the map exists, so renderMarkers has a map to add markers
    // to. Each new map gets the stored overlay drawn on it.
    registerObservers()
    viewModel.isOverlayAlreadyDrawn = false
    // LiveData delivers its current value on observe, so an overlay that has already loaded is
    // drawn straight away on this map.
    setupViewModel()
  }

  private val googleMapMarkerClickListener = GoogleMap.OnMarkerClickListener {
    markerClickListener(it)
    // Returning true consumes the tap, so the map skips its default info window and centering;
    // markerClickListener moves the camera and fills the sheet instead.
    true
  }

  private val bottomSheetTabSelectedClickListener = object : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
      getTabView(tab ?: return)?.let { check(it, true) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
      getTabView(tab ?: return)?.let { check(it, false) }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
      val selectedTab = tab ?: return
      getTabView(selectedTab)?.let { check(it, true) }
      // Example: tapping the third tab (position 2) sets Distance, and the current items below are
      // re-sorted by distance.
      viewModel.currentBottomSheetTab = when (selectedTab.position) {
        0 -> BottomSheetTab.Name
        1 -> BottomSheetTab.QueueTime
        2 -> BottomSheetTab.Distance
        else -> {
          // This else shouldn't exist. When adding a new tab, sorting needs
          // to be implemented
          // and this else removed.
          BottomSheetTab.Name
        }
      }
      // With no current items, only the tab styling and the sort choice change.
      viewModel.getCurrentItems()?.let {
        when (selectedTab.position) {
          0, 1, 2 -> updateData(it)
          else -> {
            // This else shouldn't exist. When adding a new tab, sorting
            // needs to be implemented
            // and this else removed.
            throw IllegalStateException("There shouldn't exist this many tabs! (count = ${selectedTab.position})")
          }
        }
      }
    }
  }

  private val centerClickListener = View.OnClickListener {
    // Without permission, the rationale dialog is shown on every tap, whatever the per-session
    // flag says.
    if (!requireContext().locationAccessGranted()) {
      askUserForLocationAccess()
      return@OnClickListener
    }
    val currentLocation = viewModel.currentLocation
    // Until the location listener has reported a location, a tap moves nothing; otherwise the
    // camera zooms to 17, closer than centerCamera's 16.2.
    if (currentLocation != null) {
      val cameraPosition = CameraPosition.builder().target(
          LatLng(currentLocation.latitude, currentLocation.longitude))
          .zoom(17f)
          .build()

      map?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun registerObservers() {
    // These observers are bound to viewLifecycleOwner and registered from onMapReady. Each list
    // renders only when it matches currentMapTab, so for example an eatery update that arrives
    // while attractions are shown is ignored.
    viewModel.attractionItems.observe(viewLifecycleOwner, Observer {
      if (viewModel.currentMapTab == MapType.ATTRACTION) {
        renderView(it as ArrayList<MapItemNeeds>)
      }
    })

    viewModel.eateryItems.observe(viewLifecycleOwner, Observer<List<Eatery>> {
      if (viewModel.currentMapTab == MapType.EATERY) {
        renderView(it as ArrayList<MapItemNeeds>)
      }
    })

    viewModel.serviceItems.observe(viewLifecycleOwner, Observer<List<Service>> {
      if (viewModel.currentMapTab == MapType.SERVICE) {
        renderView(it as ArrayList<MapItemNeeds>)
      }
    })

    // Shows the chosen filter options; removing one tells the view model, which may emit a new
    // selectedFilter value and lead to a redraw.
    viewModel.selectedFilter.observe(viewLifecycleOwner, Observer<SelectedFilter> { filters ->
      view!!.findViewById<SelectedOptionsView>(R.id.selected_options)
          .setOptions(filters.options) { filter, option ->
            viewModel.removeSelectedFilterOption(filter, option)
          }
    })
  }

  private fun renderView(mapItems: ArrayList<MapItemNeeds>) {
    // Selecting a tab other than the current one fires onTabSelected, which already calls
    // updateData with getCurrentItems before the updateData call below runs.
    bottomSheetTabLayout.getTabAt(viewModel.currentBottomSheetTab.ordinal)?.select()
    // Hides the queue-time tab for every map type except attractions.
    setBottomSheetTabLayoutTitles(viewModel.currentMapTab.id)
    renderMarkers(mapItems)
    updateData(mapItems)
    // Order matters: markers are replaced before the list is filled and the camera moves to the
    // view model's map center.
    centerCamera()
  }

  private fun setupViewModel() {
    viewModel.getMapOverlay().observe(viewLifecycleOwner, ::renderMapOverlay)
  }

  @Suppress("UNCHECKED_CAST")
  private fun updateData(mapItems: ArrayList<MapItemNeeds>?) {
    // A null or empty list returns early, so the sheet keeps its previous rows.
    if (mapItems.isNullOrEmpty()) return
    (bottomSheetRecyclerView.adapter as MapBottomSheetAdapter)
        .updateList(
            when (viewModel.currentBottomSheetTab) {
              // Sorting by queue time treats the items as attractions; the queue-time tab is
              // visible only on the attraction map type.
              BottomSheetTab.QueueTime -> (mapItems as ArrayList<Attraction>).sortByQueueTime() as ArrayList<Any>
              BottomSheetTab.Distance -> mapItems.sortByDistance() as ArrayList<Any>
              else -> mapItems.sortByName() as ArrayList<Any>
            }
        )
  }

  fun bottomSheetListItemClickListener(mapItem: MapItemNeeds) {
    // Reuses the marker the view model holds for these coordinates, or else adds a new one. With
    // no map, addMarker gives null and the tap does nothing.
    val marker = viewModel.getMarker(mapItem.coordinates) ?: addMarker(mapItem)
    marker?.apply { markerClickListener(this) }
  }

  private fun renderMarkers(mapItems: List<MapItemNeeds>?) {
    // Every tracked marker is taken off the map before the new set is added; a null list just
    // clears the map.
    viewModel.markers.forEach {
      it.remove()
    }
    viewModel.markers.clear()

    mapItems?.forEach { mapItem ->
      addMarker(mapItem)?.apply {
        viewModel.markers.add(this)
      }
    }
  }

  private fun addMarker(mapItem: MapItemNeeds): Marker? {
    val options = MarkerOptions()
        .position(mapItem.coordinates.toLatLng())
        .icon(viewModel.getMarkerIcon(mapItem, false))
    return map?.addMarker(options)?.apply {
      // The tag carries the item so markerClickListener can recover it; markers without a tag are
      // ignored there.
      tag = mapItem
    }
  }

  private fun moveCamera(location: LatLng, zoomLevel: Float) {
    map?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel))
  }

  private fun centerCamera() {
    // With no map center known, the camera stays where it is.
    viewModel.mapCenter?.let {
      moveCamera(it.toLatLng(), 16.2f)
    }
  }

  private fun markerClickListener(marker: Marker) {
    if (marker.tag == null) return
    // The view model can veto a tap; in that case neither the camera nor the sheet changes.
    if (!viewModel.allowMarkerClick(marker)) return

    val mapItem = marker.tag as MapItemNeeds

    // Move map
    mapItem.coordinates.toLatLng().apply {
      // Moving the target south by 0.000267 degrees places the marker above screen center. For
      // example, a marker at latitude 59.3233 gives a camera target of 59.323033, at the zoom
      // level taken from the overlay.
      moveCamera(
          LatLng(latitude - 0.000267, longitude),
          viewModel.mapOverlayZoomLevel
      )
    }

    val detailsView = DetailView(requireContext())
    detailsView.setup(
        mapItem,
        closeDetailsClickListener(),
        moreInfoButtonCLickListener(mapItem),
        virtualQueueButtonClickListener(mapItem)
    )

    // Clearing the container first keeps at most one detail view in the sheet.
    bottomSheetDetailContent.removeAllViews()
    detailsView.tag = DETAILS_LAYOUT_TAG
    bottomSheetDetailContent.addView(detailsView)

    bottomSheetTabContent.toggleInvisibility(false)
    bottomSheetDetailContent.toggleInvisibility(true)

    // WRAP_CONTENT lets the sheet size itself to the detail view; closeDetailsClickListener sets
    // it back to MATCH_PARENT.
    bottomSheet.layoutParams.let {
      it.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
      bottomSheet.layoutParams = it
    }

    // Waits for a layout pass that gives a non-zero size, then removes itself so the peek height
    // is set only once. The peek is the detail height plus 80 dp as converted by dpToPixel; for
    // example, a 300 px view with 160 px added gives 460.
    detailsView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if (detailsView.measuredWidth <= 0 || detailsView.measuredHeight <= 0) return
        detailsView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        bottomSheetBehavior.peekHeight = detailsView.measuredHeight + 80.dpToPixel(requireContext()).toInt()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
      }
    })

    // The view model is told about the tap only after the sheet has been switched to the detail
    // view.
    viewModel.markerClickHandler(MapMarkerData(marker, mapItem), mapItem)
  }

  private fun moreInfoButtonCLickListener(item: MapItemNeeds): View.OnClickListener {
    return View.OnClickListener { openInWebView(item) }
  }

  private fun virtualQueueButtonClickListener(item: MapItemNeeds): View.OnClickListener {
    return View.OnClickListener {
      // Items that are not attractions do nothing. With a ticket, the ticket screen opens;
      // otherwise the onboarding popup leads to the get-ticket screen.
      val attraction = (item as? Attraction) ?: return@OnClickListener

      if (attraction.hasTicket()) {
        val args = TicketFragmentArgs.Builder(attraction.ticket!!).build().toBundle()
        findNavController().navigate(R.id.ticketFragment, args, TicketFragment.navOptions)
      } else {
        OnBoardingPopup.show(requireActivity()) {
              val args = GetTicketFragmentArgs.Builder(attraction.virtualQueueId!!)
                      .setAttractionTitle(attraction.title)
                      .build()
                      .toBundle()
              findNavController().navigate(R.id.getTicketFragment, args, GetTicketFragment.navOptions)
            }
      }
    }
  }

  private fun closeDetailsClickListener(): View.OnClickListener {
    return View.OnClickListener {
      // The UI restore is posted to run after this click returns, while the view-model marker
      // reset below runs right away. It undoes markerClickListener: tab content shown, full
      // height, peek height from the dimension resource, sheet collapsed.
      bottomSheet.post {
        bottomSheetDetailContent.toggleInvisibility(false)
        bottomSheetTabContent.toggleInvisibility(true)
        with(bottomSheet.layoutParams) {
          height = ConstraintLayout.LayoutParams.MATCH_PARENT
          bottomSheet.layoutParams = this
        }
        with(bottomSheetBehavior) {
          peekHeight = requireContext().resources.getDimensionPixelSize(R.dimen.fragment_map_bottom_sheet_content_layout_peek_height)

          state = BottomSheetBehavior.STATE_COLLAPSED
        }
      }
      viewModel.toggleLastSelectedMarker()
      viewModel.lastSelectedMarker = null
    }
  }

  private fun renderMapOverlay(mapOverlay: MapOverlay?) {
    mapOverlay?.let {
      // The overlay's zoom is stored for marker taps, and the camera moves to the overlay center
      // on every emission, even when the overlay is already drawn.
      viewModel.mapOverlayZoomLevel = it.zoom
      // Set camera
      moveCamera(it.center.toLatLng(), viewModel.defaultZoomLevel)

      // Draw overlay
      if (mapOverlay.localStoragePath != null && !viewModel.isOverlayAlreadyDrawn) {
        // The bounds builder grows to include all four corners, so the order of the corners does
        // not change the result.
        val (leftTop, rightTop, leftBottom, rightBottom) = it.boundaries.toLatLng()
        LatLngBounds.builder()
            .include(leftTop)
            .include(rightTop)
            .include(leftBottom)
            .include(rightBottom)
            .build()
            .let {
          try {
            val options = GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromPath(mapOverlay.localStoragePath))
                .positionFromBounds(it)
            map?.addGroundOverlay(options)
            viewModel.isOverlayAlreadyDrawn = true
          } catch (e: Exception) {
            // On failure the flag stays false, so a later emission on the same map tries again;
            // the error and file path go to CrashlyticsLogger.
            CrashlyticsLogger.lisbapp193(
                e.stackTrace,
                CrashlyticsLogger.Lisbapp193(mapOverlay.localStoragePath)
            )
          }
        }
      }
    }
  }

  private fun setBottomSheetTabLayoutTitles(position: Int) {
    // The parameter is a MapType id; tab 1, queue time, is shown only for attractions.
    if (position == MapType.ATTRACTION.id) {
      bottomSheetTabLayout.getTabAt(1)?.apply {
        view?.isVisible = true
      }
    } else {
      bottomSheetTabLayout.getTabAt(1)?.apply {
        view?.isVisible = false
      }
    }
  }

  private fun enableMyLocation() {
    if (ContextCompat.checkSelfPermission(
            requireActivity().applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
      // The location layer is turned on only with fine-location permission. The built-in button is
      // hidden, and the layout's center button does that job through centerClickListener.
      map?.isMyLocationEnabled = true
      map?.uiSettings?.isMyLocationButtonEnabled = false
    }
  }

  private fun getLastKnownLocation() {
    if (ContextCompat.checkSelfPermission(
            requireActivity().applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
      context?.let {
        locationListener = CurrentLocationListener.getInstance(it.applicationContext)
        // This runs on every resume, so the earlier observer goes first.
        locationListener?.removeObservers(this)
        // The fragment, not its view, is the lifecycle owner here; each update only stores the
        // location in the view model.
        locationListener?.observe(this, Observer<Location> { location ->
          viewModel.currentLocation = location
        })
      }
    }
  }

  /**
   * Start a location access dialog
   */
  private fun askUserForLocationAccess() {
    AlertDialog.Builder(requireActivity())
        .setTitle(getString(R.string.permission_fine_location_title))
        .setMessage(R.string.permission_fine_location_rationale)
        .setPositiveButton(getString(R.string.permission_positive_button)) { dialog, _ ->
          dialog.dismiss()
          // The result comes back in onRequestPermissionsResult under REQUEST_FINE_LOCATION; the
          // negative button just dismisses the dialog, and no analytics event is logged.
          requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_FINE_LOCATION)
        }
        .setNegativeButton(getString(R.string.permission_negative_button)) { dialog, _ -> dialog.dismiss() }
        .show()
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) = when {
    requestCode != REQUEST_FINE_LOCATION -> {
    }
    // A grant needs exactly one result and it must be granted; anything else, including an empty
    // array from an interrupted request, is logged as a denial.
    grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
      logEvent(true)
      enableMyLocation()
      getLastKnownLocation()
    }
    else -> logEvent(false)
  }

  private fun logEvent(allow: Boolean) {
    Analytics.logEvent { Analytics.Find.LocationPermission(allow) }
  }

  fun onLocationAccessDance() {
    if (!requireContext().locationAccessGranted()) {
      if (!viewModel.hasAskedForLocationPermissionThisSession) {
        // The flag is set before the dialog is shown, so later resumes in the same view-model
        // session do not ask again even if the user declined.
        viewModel.hasAskedForLocationPermissionThisSession = true
        askUserForLocationAccess()
      }
    } else {
      getLastKnownLocation()
    }
  }

  private fun openInWebView(item: MapItemNeeds) {
    val args = FindFragmentDirections.actionFindFragmentToWebViewFragment(item.linkUrl)
    // Only attractions that have a virtual queue id also pass their name and id to the web view.
    if (item is Attraction && item.virtualQueueId != null) {
      args.apply {
        setAttractionName(item.title)
        setVirtualQueueId(item.virtualQueueId)
      }
    }
    findNavController().navigate(args)
  }

  private fun removeSearchDialog() {
    childFragmentManager.findFragmentByTag(SearchDialogFragment.TAG)?.let {
      // Runs synchronously, so the dialog is gone before onCreateView returns.
      childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
    }
  }

  private fun createTabView(@StringRes textResId: Int): CheckedTextView {
    // tab view inflating
    val tabView = LayoutInflater
        .from(requireContext())
        .inflate(R.layout.view_tab_item, null)
    // Inflated with no parent, so TabLayout supplies the layout params; the layout's root must be
    // a CheckedTextView or the cast throws.
    return (tabView as CheckedTextView).apply {
      setText(textResId)
    }
  }

  /**
   * Gives null when the custom view is not a CheckedTextView, and the listeners then skip the
   * styling.
   */
  private fun getTabView(tab: TabLayout.Tab) = (tab.customView as? CheckedTextView)

  private fun check(tab: CheckedTextView, check: Boolean) {
    tab.isChecked = check
    // styling
    tab.textSize = if (check) 18F else 15F
    tab.typeface = if (check) {
      ResourcesCompat.getFont(requireContext(), R.font.brown_bold_alt)
    } else {
      ResourcesCompat.getFont(requireContext(), R.font.brown_regular)
    }
  }
}
