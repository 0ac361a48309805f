/*
 * Background work task that fetches the calendar synchronously and replaces every stored calendar
 * event with the response. A non-success HTTP code or any thrown exception is logged and asks the
 * scheduler to retry. A successful response with a null body still reports success and leaves
 * storage unchanged.
 */
package se.ralvano.ralvano.today

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.db.CalendarEventDao
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.today.model.CalendarEvent

class CalendarWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            val response = api().ralvanoApi.calendar().execute()
            if (response.isSuccessful) {
                parseCalendarResponse(response.body())
                Result.success()
            } else {
                val errorMsg = "${response.code()}: ${response.message()}."
                Logger.d { errorMsg }
                Result.retry()
            }
        } catch (e: Exception) {
            val errorMsg = if (e is NoConnectionException) {
                "Ingen internetanslutning"
            } else {
                "Okänt fel"
            }

            Logger.d { errorMsg }
            Result.retry()
        }
    }

    private fun parseCalendarResponse(todayCalendar: Array<CalendarEvent>?) {
        todayCalendar?.let {
            val dao: CalendarEventDao = RalvanoDatabase.getInstance(applicationContext).calendarEventDao()
            // The write runs on the disk executor, so success is reported before it finishes.
            // Delete precedes insert in one task, so old and new events never mix.
            AppExecutors.diskIO.execute {
                dao.deleteAll()
                dao.insert(it)

            }
        }
    }
}
