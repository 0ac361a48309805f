/*
 * Keeps locally stored attractions in step with the backend while keeping track of which ones the
 * user favored, and exposes stored calendar events. Backend lists arrive either through
 * insertAttractions, which merges them by id with the stored rows before writing, or through
 * getAttractionsFromBackendSingle, which after a successful call rewrites only the stored favored
 * attractions from the fresh data. The LiveData getters read straight from the two DAOs taken from
 * the database.
 */
package se.ralvano.ralvano.today

import androidx.lifecycle.LiveData
import retrofit2.Response
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.ApiResponse
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.CalendarEvent

class Repository(val database: RalvanoDatabase) {
    private val attractionDao = database.attractionDao()
    private val calendarEventDao = database.calendarEventDao()

    /**
     * Merges with comesFromDatabase left false, so an incoming attraction replaces the stored row
     * with the same id but takes over that row's favored flag, and attractions not yet stored are
     * appended; the whole merged list is then written back.
     */
    fun insertAttractions(attractions: List<Attraction>) {
        // toCollection copies the stored rows, so the merge below can add to and overwrite its first
        // argument without touching the DAO's list.
        val currentValue = attractionDao.getAllAttractionsSingle()?.toCollection(ArrayList()) ?: arrayListOf()
        val mergedValue = mergeAttractions(currentValue, ArrayList(attractions))
        mergedValue?.toList()?.let {
            attractionDao.insertAttractions(it)
        }
    }

    fun getFavoredAttractions(): LiveData<List<Attraction>> {
        return attractionDao.getAllAttractions()
    }

    fun insertFavoredAttraction(attraction: Attraction) {
        attractionDao.insertAttraction(attraction)
    }

    fun getAttractionsFromBackend(): LiveData<ApiResponse<Array<Attraction>>> {
        return api().ralvanoApi.attractions()
    }

    /**
     * execute() blocks the calling thread. An unsuccessful response is still returned without
     * touching the database, and any exception is logged and turned into null, so a null result
     * means either a thrown error or no call object.
     */
    fun getAttractionsFromBackendSingle(): Response<ArrayList<Attraction>>? {
        return try {
            val response = api().ralvanoApi.attractionsSingle()?.execute()
            when (response?.isSuccessful) {
                true -> updateFavoredAttractions(response.body())
                else -> {}
            }
            response
        } catch (e: Exception) {
            val message = if (e is NoConnectionException)
                "No internet connection!"
            else
                "Unhandled connection error."
            Logger.d { message }
            null
        }
    }

    /**
     * Does nothing for a null list. The work runs on the disk executor, so rows may still be
     * unwritten when this returns; stored favorites whose id is absent from the backend list are
     * left as they were.
     */
    fun updateFavoredAttractions(attractions: ArrayList<Attraction>?) {
        if (attractions != null) {
            AppExecutors.diskIO.execute {
                attractionDao.getAllAttractionsSingle()?.filter {
                    it.favored
                }?.let {
                    // Copy the favored attractions into a new list
                    val newArray = ArrayList(it)
                    // Loop through all previously favored attractions
                    newArray.forEach { attraction ->
                        // Find the attraction from the backend that matches the currently favored one
                        val backendIndex = attractions.indexOfFirst { backendAttraction ->
                            backendAttraction.id == attraction.id
                        }
                        if (backendIndex != -1) {
                            // Insert a new attraction based on the one from the backend but has favored set to true
                            attractionDao.insertAttraction(attractions[backendIndex].copy(favored = true))
                        }
                    }
                }
            }
        }
    }

    fun getCalendarEvents(): LiveData<Array<CalendarEvent>?> {
        return calendarEventDao.getAll()
    }

    companion object {
        /**
         * Mutates and returns currentValue, or returns whichever argument is non-null unchanged.
         * Example: current [id1 favored], updating [id1 not favored, id2] gives [new id1 favored,
         * id2]; with comesFromDatabase true the new id1 keeps favored false.
         */
        fun mergeAttractions(
            currentValue: ArrayList<Attraction>?,
            updatingValue: ArrayList<Attraction>?,
            comesFromDatabase: Boolean = false
        ): ArrayList<Attraction>? {
            if (currentValue == null && updatingValue == null) {
                return arrayListOf()
            }

            if (currentValue == null) {
                return updatingValue
            }

            if (updatingValue == null) {
                return currentValue
            }

            updatingValue.forEach { attraction ->
                val index = currentValue.indexOfFirst { it.id == attraction.id }
                if (index == -1) {
                    currentValue.add(attraction)
                } else {
                    if (comesFromDatabase) {
                        currentValue[index] = attraction
                    } else {
                        currentValue[index] =
                            attraction.copy(favored = currentValue[index].favored)
                    }
                }
            }
            return currentValue
        }
    }
}
