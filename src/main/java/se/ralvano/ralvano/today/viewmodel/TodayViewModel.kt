/*
 * Exposes database-backed LiveData for calendar events, settings and favourite attractions, with a
 * refresh trigger for the calendar and one for the attractions. The calendar refresh is handed to
 * a WorkManager job that needs a network connection. The attractions refresh calls the repository
 * in viewModelScope, while the repository's favourites stream is mapped to a sorted list ending in
 * an AddFavourite item. Companion helpers decide from event data whether to show the program and
 * the earlier-events button.
 */
package se.ralvano.ralvano.today.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import kotlinx.coroutines.launch

import org.joda.time.LocalTime

import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.main.settings.Settings
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.today.AttractionsRepository
import se.ralvano.ralvano.today.CalendarWorker
import se.ralvano.ralvano.today.adapter.TodaysProgramAdapter
import se.ralvano.ralvano.today.model.AddFavourite
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.model.sortByQueueTime

class TodayViewModel(
        application: Application
        ) : AndroidViewModel(application) {

    private val db = RalvanoDatabase.getInstance(application)
    private val repository = AttractionsRepository(api().ralvanoApi, db.attractionDao())
    private val calendarEvents: LiveData<Array<CalendarEvent>?> = db.calendarEventDao().getAll()
    /**
     * Runs on every emission from the repository, and the copy is what gets sorted. The result
     * always ends with AddFavourite, so with two favourites it holds three items, and with none it
     * still holds one.
     */
    private val favoredAttractions: LiveData<ArrayList<Any>> =
            Transformations.map(repository.observeFavoriteAttractions()) { it ->
                addAddFavouriteItem(ArrayList<Attraction>(it).sortByQueueTime())
            }
    private val settings: LiveData<Settings?> = db.settingsDao().getSettings()
    var showAllCalendarEvents = false

    fun getCalendarEvents(): LiveData<Array<CalendarEvent>?> {
        return calendarEvents
    }

    fun getFavoredAttractions(): LiveData<ArrayList<Any>> {
        return favoredAttractions
    }

    fun getSettings(): LiveData<Settings?> {
        return settings
    }

    fun fetchCalendarEventsFromApi() {
        val workRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(CalendarWorker::class.java)
                        .setConstraints(
                                Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build())
                        .build()

        // Each call enqueues a separate request rather than unique work, so repeated calls can
        // queue several workers.
        WorkManager.getInstance().enqueue(workRequest)
    }

    fun updateFavoredAttractions() {
        viewModelScope.launch {
            // The return value is discarded, and the coroutine is cancelled when the ViewModel is
            // cleared.
            repository.getAttractions()
        }
    }

    /**
     * The element type is Any so that Attraction items and the AddFavourite object can share one
     * list.
     */
    fun addAddFavouriteItem(favouriteAttractions: ArrayList<Attraction>): ArrayList<Any> {
        val addFavoriteFavouriteAttractions = ArrayList<Any>(favouriteAttractions)
        addFavoriteFavouriteAttractions.add(AddFavourite)

        return addFavoriteFavouriteAttractions
    }

    companion object {
        fun showTodaysProgram(calendarEvent: CalendarEvent) = (calendarEvent.events.isNotEmpty())

        /**
         * Returns true only when the button has not been pressed and the first list entry, treated
         * as today, has some events already in the past. For example, if that entry has 3 events
         * and 1 has passed, the filtered size is 2, which differs from 3, so the result is true. A
         * null list, an empty list, or a first entry with no events gives false.
         */
        fun showEarlierEventsButton(hasPressedButton: Boolean, allCalendarEvents: ArrayList<CalendarEvent>?): Boolean {
            // Don't show button if current time is earliest or existing, if current or future events don't exist
            if (hasPressedButton) {
                return false
            }

            allCalendarEvents?.let {
                if (it.isEmpty()) {
                    return false
                }

                val todaysEvents = it[0].events

                // If current date don't have any events, don't show the button
                if (todaysEvents.isEmpty()) {
                    return false
                }
                val futureAndCurrentEvents = TodaysProgramAdapter.removePastEvents(todaysEvents, LocalTime.now())

                if (futureAndCurrentEvents.size != todaysEvents.size) {
                    return true
                }
            }

            return false
        }
    }
}
