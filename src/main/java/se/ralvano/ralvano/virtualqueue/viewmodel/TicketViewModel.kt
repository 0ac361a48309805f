/*
 * Turns a queue ticket into screen states for the UI to observe, starting from the ticket passed
 * in and then following updates from the repository. Repository work in fetchTicket, leaveQueue
 * and deleteTicket runs in coroutines on viewModelScope, and the outcome goes into the internal
 * state. The public state merges that internal state with the repository's ticket stream. Failures
 * from these coroutines become an Error state.
 */
package se.ralvano.ralvano.virtualqueue.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import se.ralvano.ralvano.virtualqueue.VirtualQueueRepository
import se.ralvano.ralvano.virtualqueue.model.Ticket
import se.ralvano.ralvano.virtualqueue.model.TicketStatus
import se.ralvano.ralvano.virtualqueue.model.getTicketStatus

class TicketViewModel(
    private var currentTicket: Ticket,
    private val repository: VirtualQueueRepository
) : ViewModel() {
    /**
     * Each ticket-bearing variant carries the ticket it was built from.
     */
    sealed class State {
        data class Loading(val isLoading: Boolean) : State()

        data class TicketConfirmed(val ticket: Ticket) : State()

        data class TicketDelayed(val ticket: Ticket) : State()

        data class TicketCancelled(val ticket: Ticket) : State()

        data class TicketUsed(val ticket: Ticket) : State()


        data class TicketCancelledByUser(val ticket: Ticket) : State()

        data class TicketExpired(val ticket: Ticket) : State()

        object CloseTicket : State()

        data class Error(val value: Throwable) : State()
    }

    /**
     * Clears the loading flag before emitting Error, so a failing call in leaveQueue skips its
     * later state changes.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        _state.value = State.Loading(false)
        _state.value = State.Error(exception)
    }

    /**
     * Seeded from the constructor ticket, so a state exists before the repository emits anything.
     */
    internal val _state = MutableLiveData<State>().apply {
        this.value = stateByTicketStatus(currentTicket)
    }

    /**
     * Both sources write to the same mediator, so whichever changed last sets the current state.
     */
    val state: LiveData<State> = MediatorLiveData<State>().apply {
        // Forward every change of the internal state
        addSource(_state) { this.setValue(_state.value) }

        // Map ticket updates from the repository to a state
        addSource(repository.observeTicket()) { ticket -> this.setValue(stateByTicketStatus(ticket)) }
    }

    /**
     * The fetched ticket reaches state only through observeTicket, not from this method.
     */
    fun fetchTicket() {
        viewModelScope.launch(errorHandler) {
            repository.fetchTicket()
        }
    }

    fun leaveQueue(ticket: Ticket) {
        viewModelScope.launch(errorHandler) {
            // After the repository call returns, this emits Loading(true), Loading(false),
            // TicketCancelledByUser and then CloseTicket, in that order.
            _state.value = State.Loading(true)

            repository.leaveQueue(ticket)

            _state.value = State.Loading(false)
            _state.value = State.TicketCancelledByUser(ticket)

            _state.value = State.CloseTicket
        }
    }

    fun deleteTicket(ticket: Ticket) {
        viewModelScope.launch(errorHandler) {
            repository.deleteTicket(ticket)
            _state.value = State.CloseTicket
        }
    }

    internal fun stateByTicketStatus(ticket: Ticket?): State {
        ticket ?: return State.CloseTicket

        // A missing ticket, or any status not listed here, ends in CloseTicket.
        return when (ticket.getTicketStatus()) {
            TicketStatus.Confirmed -> State.TicketConfirmed(ticket)
            TicketStatus.Delayed -> State.TicketDelayed(ticket)
            TicketStatus.Cancelled -> State.TicketCancelled(ticket)
            TicketStatus.Used -> State.TicketUsed(ticket)
            TicketStatus.Expired -> State.TicketExpired(ticket)
            else -> State.CloseTicket
        }
    }
}
