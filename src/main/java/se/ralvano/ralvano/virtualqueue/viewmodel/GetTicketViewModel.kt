/*
 * Runs the screen for getting a virtual queue ticket. It checks the location setting and the park
 * bounds, loads the queue, enters a party, confirms the ticket that comes back, and publishes each
 * step as a State. The exposed state merges two sources: the private _state, which the view
 * model's own steps set, and the repository's observed ticket, which can move the screen forward
 * or replace what it shows. Failures inside launched coroutines go to errorHandler, which records
 * a retry based on the state at that moment and then shows Error.
 */
package se.ralvano.ralvano.virtualqueue.viewmodel

import android.location.Location
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.await
import se.ralvano.ralvano.db.SettingsDao
import se.ralvano.ralvano.main.settings.needCheckLocation
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.seconds
import se.ralvano.ralvano.virtualqueue.VirtualQueueRepository
import se.ralvano.ralvano.virtualqueue.data.VQException
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import se.ralvano.ralvano.virtualqueue.model.isActive

class GetTicketViewModel(
    private val virtualQueueId: String,
    private val repository: VirtualQueueRepository,
    private val settingsDao: SettingsDao
) : ViewModel() {

    private var isLocationEnabled = false
    private lateinit var currentLocation: Location
    /**
     * Stays empty until getQueue loads a queue. AddingParty and GotCouponConfirmation carry this
     * name, so a party added before any queue load shows an empty name.
     */
    private var attractionName = ""
    private var retryAction: () -> Unit = {}

    object AddingPartyTimeoutError: Throwable()

    /**
     * Picks the retry from the state at the moment of failure. For example, a failure during
     * AddingParty(name, 4) makes retryLastOperation call addPartyToQueue(4). Any state not listed
     * gives a retry that does nothing. _state is read only when an exception occurs, which is
     * after construction, so declaring it later is fine.
     */
    private val errorHandler: CoroutineExceptionHandler = CoroutineExceptionHandler {_,throwable ->
        retryAction = when (val s = _state.value) {
            is State.GettingQueue -> {
                { getQueue() }
            }
            is State.AddingParty -> {
                { addPartyToQueue(s.partySize) }
            }
            is State.WaitForCouponConfirmation -> {
                { confirmTicket(s.ticket) }
            }
            else -> {
                { }
            }
        }
        _state.value = State.Error(throwable)
    }
    private val _state = MutableLiveData<State>()
    val state: MediatorLiveData<State> = MediatorLiveData<State>().also {
        // Every change to _state is copied through. The ticket source below can also write here
        // directly, and the next _state change overrides that value.
        it.addSource(_state) { _ ->
            it.value = _state.value
        }
        it.addSource(repository.observeTicket()) { ticket ->
            it.value = when {
                // The view keeps its current state while confirmation runs in the background; the
                // party this screen added waits for its confirmation, which a failure then retries.
                ticket?.status == TicketStatus.Created -> {
                    (_state.value as? State.AddingParty)?.let { adding ->
                        _state.value = State.WaitForCouponConfirmation(adding.attractionName, ticket)
                    }
                    confirmTicket(ticket)
                    _state.value
                }
                // A confirmed ticket shows the confirmation for three seconds, and only when this
                // screen was adding or waiting. The coroutine then sets _state, which replaces the
                // view with the open ticket through the source above.
                ticket?.status == TicketStatus.Confirmed &&
                    (_state.value is State.AddingParty || _state.value is State.WaitForCouponConfirmation) -> {
                    viewModelScope.launch {
                        delay(3.seconds())
                        _state.value = State.OpenTicket(ticket)
                    }
                    State.GotCouponConfirmation(attractionName)
                }
                // An active ticket from an earlier session goes straight to the open ticket.
                ticket?.isActive == true -> {
                    State.OpenTicket(ticket)
                }
                else -> {
                    // A missing or finished ticket starts the location check. That check finishes
                    // asynchronously, so the current value stays for now; it may still be null at
                    // first.
                    processCurrentLocation()
                    _state.value
                }
            }
        }
    }

    fun setLocationEnabled(isEnabled: Boolean) {
        isLocationEnabled = isEnabled
    }

    fun setCurrentLocation(location: Location) {
        currentLocation = location
        // A location that arrives while the screen is asking for one resumes processing. In any
        // other state it is only stored for later checks.
        if (state.value == State.AskLocation) {
            processCurrentLocation()
        }
    }

    fun addPartyToQueue(partySize: Int) {
        _state.value = State.AddingParty(attractionName, partySize)
        viewModelScope.launch(errorHandler) {
            repository.enterQueue(virtualQueueId, partySize)
            // A Created ticket moves the state to WaitForCouponConfirmation. If no ticket arrives
            // within 30 seconds, the state is still AddingParty and a timeout error is shown.
            delay(PUSH_TIMEOUT_MILLIS)
            if (state.value is State.AddingParty)    {
                state.value = State.Error(AddingPartyTimeoutError)
            }
        }
    }

    private fun confirmTicket(ticket: Ticket) {
        viewModelScope.launch(errorHandler) {
            repository.confirmTicket(ticket)
        }
    }

    fun createPendingCouponConfirmation(partySize: Int) {
        _state.value = State.CouponConfirmationDelayed(partySize)
    }

    /**
     * Resumes a postponed entry only while the screen is still in CouponConfirmationDelayed,
     * reusing its stored party size.
     */
    fun checkForPendingConfirmation() {
        (_state.value as? State.CouponConfirmationDelayed)?.let {
            addPartyToQueue(it.partySize)
        }
    }

    fun retryLastOperation() {
        retryAction()
    }

    fun processCurrentLocation() {
        viewModelScope.launch(errorHandler) {
            // Missing settings count as no location check needed.
            val needCheckLocation = settingsDao.getSettingsSingle()?.needCheckLocation() == true
            when {
                needCheckLocation && !isLocationEnabled -> {
                    _state.value = State.AskLocation
                }
                // If a check is needed, location is enabled but no location has arrived yet, the
                // else branch reports the user as outside the park.
                !needCheckLocation || isLocationEnabled && ::currentLocation.isInitialized &&
                    isUserInsidePark(currentLocation) -> {
                    getQueue()
                }
                else -> {
                    _state.value = State.Error(VQException.UserOutsidePark)
                }
            }
        }
    }

    private fun getQueue() {
        // Set on every call, a retry's too, so that its failure records this retry again.
        _state.value = State.GettingQueue
        viewModelScope.launch(errorHandler) {
            val queue = repository.getQueue(virtualQueueId)
            attractionName = queue.attractionName
            _state.value = State.GotQueue(queue)
        }
    }

    sealed class State {
        object AskLocation: State()
        object GettingQueue: State()
        data class GotQueue(val queue: Queue): State()
        data class CouponConfirmationDelayed(val partySize: Int) : State()
        data class AddingParty(val attractionName: String, val partySize: Int): State()
        data class WaitForCouponConfirmation(
            val attractionName: String,
            val ticket: Ticket
        ): State()
        data class GotCouponConfirmation(val attractionName: String): State()
        data class OpenTicket(val ticket: Ticket): State()
        data class Error(val value: Throwable): State()
    }

    /**
     * Tests the location against the rectangle spanned by upperLeft and lowerRight, with the edges
     * counted as inside. For example, with upperLeft (59.40, 18.00) and lowerRight (59.30, 18.10),
     * the point (59.35, 18.05) is inside and (59.45, 18.05) is not. A failed overlay request or
     * missing boundaries gives false.
     */
    private suspend fun isUserInsidePark(location: Location): Boolean {
        return try {
            api().ralvanoApi.getMapOverlay().await()
        } catch (e: Exception) {
            null
        }?.boundaries?.run {
            val topLat = upperLeft.latitude
            val bottomLat = lowerRight.latitude
            val leftLng = upperLeft.longitude
            val rightLng = lowerRight.longitude
            val lat = location.latitude
            val lng = location.longitude
            lat <= topLat && lat >= bottomLat && lng >= leftLng && lng <= rightLng
        } ?: false
    }

    companion object {
        private const val PUSH_TIMEOUT_MILLIS = 30_000L
    }
}
