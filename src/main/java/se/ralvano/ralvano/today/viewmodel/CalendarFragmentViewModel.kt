/*
 * Holds the calendar event for the selected date in LiveData, caching fetched events in a map
 * keyed by toSimpleDate of each event's date. A fetch runs on the network executor, asks the API
 * for calendar data from a start date with 7 as the second argument, and on success stores the
 * results and publishes on the main thread. dateChanged records the new date, then either
 * publishes from the cache or starts a fetch for that date.
 */
package se.ralvano.ralvano.today.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.joda.time.DateTime

import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.toSimpleDate

class CalendarFragmentViewModel: ViewModel() {
    private val calendarEvent: MutableLiveData<CalendarEvent> = MutableLiveData<CalendarEvent>()
    /**
     * Later events with the same simple-date key overwrite earlier ones.
     */
    private val calendarEvents: HashMap<String, CalendarEvent> = HashMap<String, CalendarEvent>()
    val todaysDate: DateTime = DateTime.now()
    /**
     * Read when a fetch completes, so a response for an older date publishes only if the date
     * selected by then is cached.
     */
    var selectedDate: DateTime = todaysDate

    fun getCalendarInfo(): LiveData<CalendarEvent> {
        return calendarEvent
    }

    fun fetchCalendarInfoFromBackend(dateTime: DateTime = DateTime.now()) {
        AppExecutors.networkIO.execute {
            try {
                val api = api().ralvanoApi
                val fromDate = dateTime.toString("yyyy-MM-dd")
                val calendar = api.calendar(fromDate, 7)
                val calendarResponse = calendar.execute()
                val allCalendarEvents: Array<CalendarEvent>? = calendarResponse.body()

                // An unsuccessful response or a missing body is dropped silently, leaving the
                // LiveData unchanged.
                if (calendarResponse.isSuccessful && allCalendarEvents != null) {
                    // updateUI sets LiveData.value, which LiveData allows only on the main thread;
                    // the events are saved there too, where dateChanged reads them.
                    AppExecutors.mainThread.execute {
                        saveEvents(allCalendarEvents)
                        updateUI()
                    }
                }
            } catch (e: Exception) {
                // Network and parsing failures are only logged; observers keep the previous value.
                Logger.d { e.localizedMessage ?: "" }
            }
        }
    }

    private fun updateUI() {
        val calendarEventUI: CalendarEvent? = calendarEvents[selectedDate.toSimpleDate()]

        // With no cached entry the old event stays published, so the screen can still show the
        // previous date's event.
        if (calendarEventUI != null) {
            calendarEvent.value = calendarEventUI
        }
    }

    private fun saveEvents(allCalendarEvents: Array<CalendarEvent>) {
        allCalendarEvents.forEach { calendarEvent ->
            calendarEvents[calendarEvent.dateRaw.toSimpleDate()] = calendarEvent
        }
    }

    fun dateChanged(newDate: DateTime) {
        selectedDate = newDate

        if (calendarEvents.containsKey(newDate.toSimpleDate())) {
            updateUI()
        } else {
            fetchCalendarInfoFromBackend(newDate)
        }
    }

    companion object {
        fun convertToDateTime(year: Int, month: Int, dayOfMonth: Int): DateTime {
            // The time is fixed at 12:00, and Joda months run from 1 to 12, so callers must not
            // pass 0-based months.
            return DateTime(year, month, dayOfMonth, 12, 0)
        }
    }
}
