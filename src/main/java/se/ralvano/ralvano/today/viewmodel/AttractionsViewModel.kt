/*
 * Loads attractions from the repository, keeps the full unfiltered list in memory, and publishes a
 * filtered and sorted copy through LiveData. A change of filter or a favorite toggle rebuilds the
 * shown list from that cached copy, while a change of sort order or a location update re-sorts the
 * list that is already published. Distance sorting needs location access; when access is off, a
 * one-shot NeedLocationAccess event is emitted instead. Loading starts on construction, and a
 * successful load is held until at least MIN_OPENING_TIME milliseconds have passed.
 */
package se.ralvano.ralvano.today.viewmodel

import android.location.Location
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.find.model.sortByDistance
import se.ralvano.ralvano.find.model.sortByName
import se.ralvano.ralvano.isNotNullAndNotBlank
import se.ralvano.ralvano.main.Result
import se.ralvano.ralvano.main.SingleEvent
import se.ralvano.ralvano.today.AttractionsFilter
import se.ralvano.ralvano.today.AttractionsRepository
import se.ralvano.ralvano.today.AttractionsSortOrder
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.sortByQueueTime

class AttractionsViewModel(
    private var filter: AttractionsFilter,
    private val attractionsRepository: AttractionsRepository
) : ViewModel() {

    private var currentLocation: Location? = null
    private var isLocationAccessEnabled: Boolean = false
    /**
     * Set by waitForLocation and cleared by the first location update that arrives while the sort
     * order is Distance.
     */
    private var isWaitingForLocation: Boolean = false

    private val _attractions = MutableLiveData<List<Attraction>>()
    val attractions: LiveData<List<Attraction>> = _attractions
    /**
     * Unfiltered result of the last successful load, so switching the VQ filter off can restore
     * attractions that the filter had hidden.
     */
    private var cachedAttractions: MutableList<Attraction> = mutableListOf()

    private val _event = MutableLiveData<SingleEvent<Event>>()
    val event: LiveData<SingleEvent<Event>> = _event

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _showVqOnlyAttractions = MutableLiveData(filter == AttractionsFilter.VqOnly)
    val showVqOnlyAttractions: LiveData<Boolean> = _showVqOnlyAttractions

    private val _sortOrder = MutableLiveData(AttractionsSortOrder.Name)
    val sortOrder: LiveData<AttractionsSortOrder> = _sortOrder

    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        Logger.e { Log.getStackTraceString(exception) }
    }

    /**
     * Falls back to Name whenever the LiveData holds null.
     */
    private val currentSortOrder get() = _sortOrder.value ?: AttractionsSortOrder.Name

    fun waitForLocation() {
        isWaitingForLocation = true
    }

    fun setLocationAccessEnabled(isEnabled: Boolean) {
        isLocationAccessEnabled = isEnabled
    }

    fun setSortOrder(order: AttractionsSortOrder) {
        _sortOrder.value = order
        // The requested order is stored even when the event is sent, so the list keeps its
        // previous order until a later sort runs.
        if (!isLocationAccessEnabled && _sortOrder.value == AttractionsSortOrder.Distance) {
            _event.value = SingleEvent(Event.NeedLocationAccess)
        } else {
            // Re-sorts the already filtered list that is on show rather than the cache, and does
            // nothing if no list has been published yet.
            _attractions.value = attractions.value?.let { sortByOrder(it, currentSortOrder) }
        }
    }

    fun setCurrentLocation(location: Location) {
        currentLocation = location
        // Only the first location after waitForLocation triggers a re-sort, and only under
        // Distance order; later locations are just stored for the next sort.
        if (isWaitingForLocation && _sortOrder.value == AttractionsSortOrder.Distance) {
            _attractions.value = attractions.value?.let { sortByOrder(it, currentSortOrder) }
            isWaitingForLocation = false
        }
    }

    fun setShowVqOnlyAttractions(vqOnly: Boolean) {
        filter = if (vqOnly) AttractionsFilter.VqOnly else AttractionsFilter.All
        _showVqOnlyAttractions.value = filter == AttractionsFilter.VqOnly
        _attractions.value =
            sortByOrder(applyFilter(cachedAttractions, filter), currentSortOrder)
    }

    fun getAttractions() {
        _isLoading.value = true
        viewModelScope.launch(errorHandler) {
            val operationStartTime = DateTime.now()
            when (val result = attractionsRepository.getAttractions()) {
                is Result.Success -> {
                    val operationEndTime = DateTime.now()
                    val operationDuration = operationEndTime.millis - operationStartTime.millis
                    // Example: a repository call that returns after 120 ms is delayed another 380
                    // ms, while one that takes 700 ms is not delayed.
                    if (operationDuration < MIN_OPENING_TIME) {
                        delay(MIN_OPENING_TIME - operationDuration)
                    }
                    cachedAttractions = result.data.toMutableList()
                    _attractions.postValue(
                        sortByOrder(
                            applyFilter(cachedAttractions, filter),
                            currentSortOrder
                        )
                    )
                    _isLoading.value = false
                }
                else -> {
                    // Any non-success result clears the shown list but leaves cachedAttractions as
                    // it was.
                    _attractions.value = listOf()
                    _isLoading.value = false
                }
            }
        }
    }

    fun toggleIsFavorite(attraction: Attraction) {
        viewModelScope.launch(errorHandler) {

            // indexOf matches by equals, so an attraction whose fields no longer equal its cached
            // entry is silently ignored.
            val indexOfAttraction = cachedAttractions.indexOf(attraction)
            if (indexOfAttraction < 0) return@launch

            val updatedAttraction = attraction.copy(favored = !attraction.favored)

            // The save happens first; if it throws, errorHandler logs the exception and neither
            // the cache nor the list is updated.
            attractionsRepository.saveAttraction(updatedAttraction)
            _event.value = SingleEvent(Event.FavoriteStatusUpdated(updatedAttraction))

            cachedAttractions[indexOfAttraction] = updatedAttraction
            _attractions.value = sortByOrder(applyFilter(cachedAttractions, filter), currentSortOrder)
        }
    }

    init {
        // Runs after the property initializers above, so every LiveData exists before loading
        // starts.
        getAttractions()
    }

    sealed class Event {
        object NeedLocationAccess : Event()
        data class FavoriteStatusUpdated(val attraction: Attraction) : Event()
    }

    private fun applyFilter(list: List<Attraction>, filter: AttractionsFilter): List<Attraction> =
        if (filter == AttractionsFilter.VqOnly)
            /**
             * VqOnly keeps only attractions whose virtualQueueId is neither null nor blank.
             */
            list.filter { it.virtualQueueId.isNotNullAndNotBlank() }
        else
            list

    private fun sortByOrder(
        list: List<Attraction>,
        order: AttractionsSortOrder
    ): List<Attraction> {
        return when (order) {
            // Each branch sorts a new ArrayList, so the order of the list passed in is left
            // untouched.
            AttractionsSortOrder.Name -> ArrayList(list).sortByName()
            AttractionsSortOrder.QueueTime -> ArrayList(list).sortByQueueTime()
            AttractionsSortOrder.Distance -> {
                // This writes distanceToUser onto the shared Attraction objects, which are the
                // same objects held in cachedAttractions; with no location known, the old
                // distances stay in place.
                updateDistances(list, currentLocation)
                ArrayList(list).sortByDistance()
            }
        }
    }

    private fun updateDistances(items: List<Attraction>?, currentLocation: Location?) {
        if (currentLocation == null) return
        items?.forEach { attraction ->
            attraction.distanceToUser = calculateDistance(
                attraction,
                Coordinates(currentLocation.latitude, currentLocation.longitude)
            )
        }
    }

    private fun calculateDistance(
        item: Attraction,
        currentLocation: Coordinates?
    ): Float? {
        // Location.distanceBetween puts the distance in meters in the first slot, and bearings in
        // the later slots when the array has room for them.
        val results = FloatArray(3)
        currentLocation?.let {
            Location.distanceBetween(
                currentLocation.latitude,
                currentLocation.longitude,
                item.coordinates.latitude,
                item.coordinates.longitude,
                results
            )
            // Returns from calculateDistance itself, not just from the let block.
            return results.first()
        }

        return null
    }

    companion object {
        // Minimum time, in milliseconds, to show data loading
        private const val MIN_OPENING_TIME: Long = 500
    }
}
