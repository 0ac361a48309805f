/*
 * Backs a map screen. It loads searchable items and filter groups from the repository, runs filter
 * queries into filterResult, and then publishes that result to one of three item lists based on
 * the type of its entries. Each item gets a distance to the user whenever new results arrive or
 * currentLocation is set. Marker icons are picked by item type and size and cached by drawable id,
 * and only one selected marker is shown large at a time. The map overlay is fetched on the network
 * executor, checked against the stored row on the disk executor, and downloaded and saved only
 * when needed.
 */
package se.ralvano.ralvano.find.viewmodel

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import androidx.annotation.AnyThread
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.find.FindRepository
import se.ralvano.ralvano.find.model.BottomSheetTab
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.Filter
import se.ralvano.ralvano.find.model.Group
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.MapMarkerData
import se.ralvano.ralvano.find.model.MapOverlay
import se.ralvano.ralvano.find.model.MapType
import se.ralvano.ralvano.find.model.Option
import se.ralvano.ralvano.find.model.SelectedFilter
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.main.CrashlyticsLogger
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.toLatLng

/**
 * Extends AndroidViewModel so getApplication() supplies the context used to save the overlay file.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {

    private val ralvanoDatabase: RalvanoDatabase = RalvanoDatabase.getInstance(application)
    private val findRepository = FindRepository()

    /**
     * Only written as a side effect when the LiveData returned by getMapOverlay emits, so it stays
     * null until that LiveData is observed.
     */
    var mapCenter: Coordinates? = null

    val defaultZoomLevel = 16.4f
    /**
     * Starts at the default zoom. Nothing in this class changes it.
     */
    var mapOverlayZoomLevel = defaultZoomLevel
    /**
     * The setter writes new distanceToUser values onto the items of the current tab right away.
     * Assigning null leaves the old distances in place, because updateDistances skips the work
     * when there is no location.
     */
    var currentLocation: Location? = null
        set(value) { field = value; getCurrentItems()?.let(::updateDistances) }
    var currentBottomSheetTab: BottomSheetTab = BottomSheetTab.Name
    var currentMapTab = MapType.ATTRACTION
    var hasAskedForLocationPermissionThisSession = false
    var isOverlayAlreadyDrawn = false

    /**
     * These are set directly in applyFilter. No sources are added to them here.
     */
    val attractionItems = MediatorLiveData<List<Attraction>>()
    val eateryItems = MediatorLiveData<List<Eatery>>()
    val serviceItems = MediatorLiveData<List<Service>>()

    /**
     * Holds every map item for search. It is loaded once in init and does not change with filters.
     */
    var mapItemsForSearch: List<MapItemNeeds> = listOf()

    var filters: List<Group> = listOf()
    var selectedFilter = MutableLiveData<SelectedFilter>()
    /**
     * Holds the latest query output. It can be ahead of what the item lists show until applyFilter
     * runs.
     */
    var filterResult = MutableLiveData<List<MapItemNeeds>>()

    /**
     * Failures in the coroutines below are only logged. filterResult and the item lists then keep
     * their previous values.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        Logger.d { exception.stackTraceToString() }
    }

    init {
        // Runs in this order: search items, then filter groups, then a default filter named after
        // the first group, then the query, then apply. With no groups, the default filter is built
        // with an empty name.
        viewModelScope.launch(errorHandler) {
            mapItemsForSearch = findRepository.getAllMapItems()
            filters = findRepository.getFilters()
            val  selectedFilter = SelectedFilter(filters.firstOrNull()?.group ?: "")
            // This must be set before applyFilter, because applyFilter reads filterResult.value
            // and not the filter it is given.
            filterResult.value = updateDistances(findRepository.findMapItems(selectedFilter))
            applyFilter(selectedFilter)
        }
    }

    /**
     * Refreshes only filterResult. The selected filter, tab and item lists stay unchanged until
     * applyFilter is called.
     */
    fun executeFilter(filter: SelectedFilter) {
        viewModelScope.launch(errorHandler) {
            val filterResults = findRepository.findMapItems(filter)
            filterResult.value = updateDistances(filterResults)
        }
    }

    /**
     * The filter argument is only stored. The target list is chosen from filterResult.value in
     * this order: attractions, then eateries, then services. For example, [Eatery, Eatery] fails
     * the attraction check and passes the eatery check, so it goes to EATERY. Any mixed list
     * reaches the service branch. Because all() is true on an empty list, an empty result goes to
     * the attraction tab.
     */
    fun applyFilter(filter: SelectedFilter) {
        selectedFilter.value = filter
        // Every apply resets the bottom sheet to the Name tab.
        currentBottomSheetTab = BottomSheetTab.Name
        when {
            filterResult.value?.all { it is Attraction } == true -> {
                currentMapTab = MapType.ATTRACTION
                attractionItems.value = filterResult.value as List<Attraction>
            }
            filterResult.value?.all { it is Eatery } == true -> {
                currentMapTab = MapType.EATERY
                // Like attractions, eateries and services get the current value, so filter
                // previews don't reach the map before Apply.
                eateryItems.value = filterResult.value as List<Eatery>
            }
            else -> {
                currentMapTab = MapType.SERVICE
                serviceItems.value = filterResult.value as List<Service>
            }
        }
    }

    /**
     * Matches markers by exact LatLng equality. If two markers share a position, the one added
     * first wins; with no match it returns null.
     */
    fun getMarker(coordinate: Coordinates) = markers.firstOrNull { marker ->
        marker.position == coordinate.toLatLng()
    }

    /**
     * Returns null until the current tab's list has been set. The currentLocation setter relies on
     * this to skip the distance update.
     */
    fun getCurrentItems(): ArrayList<MapItemNeeds>? {
        return when (currentMapTab) {
            MapType.ATTRACTION -> attractionItems.value
            MapType.EATERY -> eateryItems.value
            MapType.SERVICE -> serviceItems.value
        } as ArrayList<MapItemNeeds>?
    }

    /**
     * Each call builds a new mapped LiveData over the DAO source. mapCenter is updated on every
     * emission, and becomes null when no overlay row is stored.
     */
    fun getMapOverlay(): LiveData<MapOverlay?> {
        return Transformations.map(ralvanoDatabase.mapOverlayDao().get()) { mapOverlay ->
            mapCenter = mapOverlay?.center
            mapOverlay
        }
    }

    /**
     * Returns the same list instance with its items changed in place. Lists already held in
     * LiveData therefore see the new distances without a new emission.
     */
    private fun updateDistances(mapItems: List<MapItemNeeds>): List<MapItemNeeds> {
        var updated = mapItems
        currentLocation?.let {
            calculateDistances(mapItems, it)?.let {items->
                updated = items
            }
        }
        return updated
    }

    /**
     * The type parameter keeps the caller's element type. A null list comes back as null with
     * nothing changed.
     */
    private fun <T : MapItemNeeds> calculateDistances(items: List<T>?, currentLocation: Location): List<T>? {
        items?.forEach {item ->
            item.distanceToUser = calculateDistance(
                item = item,
                currentLocation = Coordinates(currentLocation.latitude, currentLocation.longitude)
            )
        }
        return items
    }

    /**
     * distanceBetween writes the distance in meters into result[0]. The array has three slots so
     * the bearings fit too. The null branch is never reached from calculateDistances, which always
     * passes a location.
     */
    private fun calculateDistance(item: MapItemNeeds, currentLocation: Coordinates?): Float? {
        val result = FloatArray(3)
        return if (currentLocation != null) {
            Location.distanceBetween(
                currentLocation.latitude,
                currentLocation.longitude,
                item.coordinates.latitude,
                item.coordinates.longitude,
                result
            )
            result.first()
        } else null
    }

    /**
     * Each drawable is decoded once and then served from markerIcons. If creating it throws,
     * nothing is cached and null is returned, so the next call tries again.
     */
    fun getMarkerIcon(mapItem: MapItemNeeds, large: Boolean): BitmapDescriptor? {
        var markerIcon: BitmapDescriptor? = null
        val resourceId = if (large) getLargeMarkerIcon(mapItem) else getSmallMarkerIcon(mapItem)
        if (markerIcons.containsKey(resourceId)) {
            Logger.i { "Already ResourceId: $resourceId" }
            markerIcon = markerIcons[resourceId]
        } else {
            try {
                Logger.i { "New ResourceId: $resourceId" }

                markerIcons[resourceId] = bitmapDescriptorFromVector(resourceId)
                markerIcon = markerIcons[resourceId]
            } catch (e: Exception) {
                CrashlyticsLogger.lisbapp192(e.stackTrace)
            }
        }
        return markerIcon
    }

    /**
     * Service types are matched as exact, case-sensitive strings. For example, "atm" gives
     * ic_marker_atm, while "ATM" or an unknown type falls back to ic_marker.
     */
    private fun getSmallMarkerIcon(mapItem: MapItemNeeds) = when (mapItem) {
        is Attraction -> R.drawable.ic_marker_attraction
        is Eatery -> R.drawable.ic_marker_eatery
        is Service -> when (mapItem.type) {
            "smoking" -> R.drawable.ic_marker_smoking
            "pentathlon" -> R.drawable.ic_marker_pentathlon
            "toilet" -> R.drawable.ic_marker_toilet
            "parking" -> R.drawable.ic_marker_parking
            "accommodation" -> R.drawable.ic_marker_accommodation
            "accessibility" -> R.drawable.ic_marker_accessibility
            "atm" -> R.drawable.ic_marker_atm
            "shop" -> R.drawable.ic_marker_shop
            "venue" -> R.drawable.ic_marker_venue
            "water" -> R.drawable.ic_marker_water
            "wheel-of-fortune" -> R.drawable.ic_marker_wheel_of_fortune
            "service" -> R.drawable.ic_marker_service
            else -> R.drawable.ic_marker
        }
        else -> R.drawable.ic_marker
    }

    /**
     * Mirrors getSmallMarkerIcon with the _big drawables. A new service type has to be added to
     * both.
     */
    private fun getLargeMarkerIcon(mapItem: MapItemNeeds) = when (mapItem) {
        is Attraction -> R.drawable.ic_marker_attraction_big
        is Eatery -> R.drawable.ic_marker_eatery_big
        is Service -> when (mapItem.type) {
            "smoking" -> R.drawable.ic_marker_smoking_big
            "pentathlon" -> R.drawable.ic_marker_pentathlon_big
            "toilet" -> R.drawable.ic_marker_toilet_big
            "parking" -> R.drawable.ic_marker_parking_big
            "accommodation" -> R.drawable.ic_marker_accommodation_big
            "accessibility" -> R.drawable.ic_marker_accessibility_big
            "atm" -> R.drawable.ic_marker_atm_big
            "shop" -> R.drawable.ic_marker_shop_big
            "venue" -> R.drawable.ic_marker_venue_big
            "water" -> R.drawable.ic_marker_water_big
            "wheel-of-fortune" -> R.drawable.ic_marker_wheel_of_fortune_big
            "service" -> R.drawable.ic_marker_service_big
            else -> R.drawable.ic_marker_big
        }
        else -> R.drawable.ic_marker_big
    }

    /**
     * Keyed by drawable resource id and kept for the life of the view model, so icons are shared
     * by every marker of the same kind.
     */
    private var markerIcons = HashMap<Int, BitmapDescriptor>()

    /**
     * Refuses a click on the marker that is already selected.
     */
    fun allowMarkerClick(marker: Marker) = marker != lastSelectedMarker

    /**
     * The previous selection is reverted first. Otherwise it would keep its large icon after the
     * new marker is enlarged.
     */
    fun markerClickHandler(marker: MapMarkerData, mapItem: MapItemNeeds): Boolean {
        toggleLastSelectedMarker()
        marker.marker.setIcon(getMarkerIcon(mapItem, true))
        lastSelectedMarker = marker.marker
        return false
    }

    // Restores the small icon of the previous selection, or removes it if it is no longer a map marker
    fun toggleLastSelectedMarker() {
        // The marker's tag has to hold its MapItemNeeds to be restored. With a null tag, the icon
        // is left as it is.
        lastSelectedMarker?.let {
            if (markers.contains(it)) {
                (it.tag as MapItemNeeds?)?.let { mapItem ->
                    it.setIcon(getMarkerIcon(mapItem, false))
                }
            } else it.remove()
        }
    }

    /**
     * Not cleared by toggleLastSelectedMarker. It keeps pointing at the old marker until the next
     * click replaces it.
     */
    var lastSelectedMarker: Marker? = null
    /**
     * Filled by callers. getMarker and toggleLastSelectedMarker only recognise markers that appear
     * in this list.
     */
    val markers = ArrayList<Marker>()


    private fun bitmapDescriptorFromVector(@DrawableRes resourceId: Int): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(resourceId)

    /**
     * Makes a blocking request on the network executor. A successful response with a body is
     * passed to the disk executor. A missing body or an error status logs the code and message,
     * and a missing connection gets its own log line.
     */
    fun fetchMapOverlay() {
        AppExecutors.networkIO.execute {
            try {
                val response = api().ralvanoApi.getMapOverlay().execute()
                if (response.isSuccessful) {
                    response.body()?.let { mapOverlay ->
                        AppExecutors.diskIO.execute {
                            compareMapToDatabaseEntry(mapOverlay)
                        }
                    } ?: Logger.d { "${response.code()}: ${response.message()}." }
                } else Logger.d { "${response.code()}: ${response.message()}." }
            } catch (e: Exception) {
                if (e is NoConnectionException) Logger.d { "No internet connection." }
                else Logger.d { e.localizedMessage }
            }
        }
    }

    // Downloads the overlay image only when none is stored or its checksum differs
    @AnyThread
    internal fun compareMapToDatabaseEntry(apiMapOverlay: MapOverlay) {

        AppExecutors.diskIO.execute {
            // getSingle reads the stored row synchronously, so it runs on diskIO. Only the md5
            // strings are compared; the image itself is not hashed here.
            val databaseMapOverlay = ralvanoDatabase.mapOverlayDao().getSingle()
            if (databaseMapOverlay == null || databaseMapOverlay.md5 != apiMapOverlay.md5) {
                downloadAndSaveImage(apiMapOverlay, getApplication())
            }
        }
    }

    @WorkerThread
    private fun downloadAndSaveImage(
        mapOverlay: MapOverlay,
        context: Application
    ) {
        try {
            val url = URL(mapOverlay.url)
            // use() closes the input stream once decoding finishes, even if decoding throws.
            val bitmap = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            val cw = ContextWrapper(context)
            // getDir creates the private directory if it is missing. Because the file name is
            // fixed, each download overwrites the same file.
            val directory = cw.getDir(
                context.getString(R.string.map_overlay_directory_name),
                Context.MODE_PRIVATE
            )
            val mypath = File(directory, context.getString(R.string.map_overlay_file_name))
            val savedToInternalStorage = saveToInternalStorage(bitmap, mypath)
            // The row is written only after the file is saved, with the saved absolute path. A
            // failed save keeps the old row, so the md5 still differs and the next fetch tries
            // again.
            if (savedToInternalStorage) {
                ralvanoDatabase.mapOverlayDao()
                    .insert(mapOverlay.copy(localStoragePath = mypath.absolutePath))
            }
        } catch (e: Exception) {
            // Any failure in URL parsing, download, decoding, file writing or the insert is logged
            // and swallowed, and no row is written.
            CrashlyticsLogger.genericStackTraceLog(e.stackTrace)
            Logger.d { e.localizedMessage }
        }
    }

    @WorkerThread
    private fun saveToInternalStorage(
        bitmapImage: Bitmap,
        mypath: File
    ): Boolean {
        // Declared outside the try so the second block can close it after either success or an
        // exception.
        var fos: FileOutputStream? = null
        var savedToInternalStorage = false
        try {
            fos = FileOutputStream(mypath)
            // PNG is lossless, so the quality value of 100 has no effect. A failed compress
            // leaves the save unsuccessful.
            savedToInternalStorage = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            Logger.d { e.localizedMessage }
            CrashlyticsLogger.genericStackTraceLog(e.stackTrace)
        }
        try {
            fos?.close()
        } catch (e: IOException) {
            Logger.d { e.localizedMessage }
            CrashlyticsLogger.genericStackTraceLog(e.stackTrace)
            // A failed close marks the save as unsuccessful even when compress returned true, so
            // no database row is inserted.
            savedToInternalStorage = false
        }
        return savedToInternalStorage
    }

    /**
     * Changes the current SelectedFilter in place, which is the same object held by
     * selectedFilter. It does nothing if no filter is selected. Observers are only notified when
     * applyFilter sets the value again.
     */
    fun removeSelectedFilterOption(filter: Filter, option: Option) {
        selectedFilter.value?.let { selectedFilter ->
            selectedFilter.removeOption(filter, option)
            viewModelScope.launch(errorHandler) {
                // Set before applyFilter, because applyFilter reads filterResult to decide which
                // list to update.
                filterResult.value =
                    updateDistances(findRepository.findMapItems(selectedFilter))
                applyFilter(selectedFilter)
            }
        }
    }
}
