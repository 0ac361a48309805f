/*
 * Exposes the ticket LiveData from a virtual queue repository and launches its confirm, fetch and
 * save calls in viewModelScope, with a shared handler that only logs their failures. It also
 * enqueues background WorkManager jobs: settings work, which waits for a network connection, and a
 * card info job that runs once per view model instance. Calendar events are deleted on the disk
 * executor. fetchTicket is throttled to one launch per 10 seconds through lastTicketFetchTime.
 */
package se.ralvano.ralvano.main

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.main.settings.SettingsWorker
import se.ralvano.ralvano.seconds
import se.ralvano.ralvano.virtualqueue.VirtualQueueRepository
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSourceImpl
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueRemoteDataSourceImpl
import se.ralvano.ralvano.virtualqueue.model.Ticket

private const val TAG = "MainActivityViewModel"
class MainActivityViewModel (application: Application) : AndroidViewModel(application) {

    private val virtualQueueRepository = VirtualQueueRepository(
        VirtualQueueRemoteDataSourceImpl(),
        VirtualQueueLocalDataSourceImpl()
    )

    /**
     * The fetch, save and confirm methods return nothing, so callers observe this LiveData instead
     * of getting results from those calls.
     */
    val ticket: LiveData<Ticket?> = virtualQueueRepository.observeTicket()

    /**
     * This has no value until fetchTicket first runs, so it is read only after an isInitialized
     * check; reading it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var lastTicketFetchTime : DateTime

    fun fetchSettings(){
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val oneTimeWorkRequest = OneTimeWorkRequest.Builder(SettingsWorker::class.java)
            .setConstraints(constraints)
            .addTag(SettingsWorker.SETTINGS_TAG)
            .build()

        // Each call uses enqueue, not enqueueUniqueWork, so calling this repeatedly queues
        // separate requests that all share the settings tag.
        WorkManager.getInstance().enqueue(oneTimeWorkRequest)
    }

    /**
     * Exceptions thrown inside the launched repository calls end up here and are only logged at
     * debug level; the coroutine stops and observers are not told.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d(TAG, "ERROR : ${exception.message}")
        }
    }

    init {
        // Runs once per view model instance, and a view model outlives configuration changes such
        // as rotation.
        logRegisteredCardsNumber()

    }

    private fun logRegisteredCardsNumber() {
        val oneTimeRequest = OneTimeWorkRequest.from(CardInfoWorker::class.java)
        WorkManager.getInstance().enqueue(oneTimeRequest)
    }

    fun clearEventDatabase(){
        val context = getApplication<Application>()
        val calendarEventDao = RalvanoDatabase.getInstance(context).calendarEventDao()
        // The DAO is looked up on the calling thread, but the delete runs on the disk executor,
        // because Room rejects queries on the main thread by default.
        AppExecutors.diskIO.execute {
            calendarEventDao.deleteAll()
        }
    }

    fun confirmTicket(ticket: Ticket){
        viewModelScope.launch(errorHandler) {
            virtualQueueRepository.confirmTicket(ticket)
        }
    }

    fun fetchTicket(){
        // Skip fetching if the last fetch was less than 10 seconds ago
        if (::lastTicketFetchTime.isInitialized) {
            // Example: if the last fetch ran at 12:00:00, this gives 12:00:10. A call at 12:00:05
            // returns early, and a call at 12:00:11 goes ahead; at exactly 12:00:10 isBeforeNow is
            // false, so that call is skipped too.
            val delayedAccess = lastTicketFetchTime.plus(10.seconds())
            if(!delayedAccess.isBeforeNow) return
        }
        // The time is recorded before the launch, so a fetch that fails still blocks retries for
        // 10 seconds.
        lastTicketFetchTime = DateTime.now()

        viewModelScope.launch(errorHandler) {
            virtualQueueRepository.fetchTicket()
        }
    }

    fun saveTicket(ticket: Ticket){
        viewModelScope.launch(errorHandler) {
            virtualQueueRepository.saveTicket(ticket)
        }
    }
}
