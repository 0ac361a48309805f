/*
 * Reads all stored card info rows from the local database in the background and logs an analytics
 * event listing their card types; any exception asks WorkManager to retry the work later.
 */
package se.ralvano.ralvano.main

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.firebase.Analytics

class CardInfoWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        return try {
            val localCardInfo = RalvanoDatabase.getInstance(applicationContext)
                .cardInfoDatabaseDao()
                .getAllSingle()

            // A null query result becomes an empty list, so the event is still logged, with no
            // types.
            val registeredCardTypes = localCardInfo.orEmpty().map { it.type }
            Analytics.logEvent {
                Analytics.Card.NumberOfSeasonCards(registeredCardTypes)
            }

            ListenableWorker.Result.success()
        } catch (e: Exception) {
            ListenableWorker.Result.retry()
        }
    }
}
