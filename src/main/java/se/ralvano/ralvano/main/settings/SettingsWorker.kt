/*
 * WorkManager job that fetches settings from the API and stores them in Room. doWork makes a
 * blocking settings().execute() call on the worker thread. It saves the body when the response
 * succeeds and asks for a retry on a non-success code or on any exception.
 */
package se.ralvano.ralvano.main.settings

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.api

class SettingsWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        var result: Result
        try {
            val response = api().ralvanoApi.settings().execute()
            if (response.isSuccessful) {
                // A successful response with no body saves nothing but still returns success.
                response.body()?.let {
                    saveSettingsToDb(it)
                }
                result = Result.success()
            } else {
                Logger.d {
                    "${response.code()}: ${response.message()}."
                }
                result = Result.retry()
            }
        } catch (e: Exception) {
            // Any exception while calling the API triggers a retry
            result = Result.retry()
        }
        return result
    }

    private fun saveSettingsToDb(settings: Settings) {
        // Get the dao
        val db = RalvanoDatabase.getInstance(applicationContext).settingsDao()
        // The insert is handed to AppExecutors.diskIO, so doWork can return before the row is
        // written.
        AppExecutors.diskIO.execute {
            db.insert(settings)
        }
    }

    companion object {
        const val SETTINGS_TAG = "settingsTag"
    }
}
