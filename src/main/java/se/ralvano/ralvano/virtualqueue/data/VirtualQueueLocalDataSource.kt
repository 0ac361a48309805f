/*
 * Declares suspending read, save and delete operations on locally stored tickets, plus an
 * observable stream whose value can be null.
 */
package se.ralvano.ralvano.virtualqueue.data

import androidx.lifecycle.LiveData

import se.ralvano.ralvano.virtualqueue.model.Ticket

interface VirtualQueueLocalDataSource {
    suspend fun deleteAll()
    suspend fun deleteTicket(ticket:Ticket)
    suspend fun getTicket(): Ticket?
    suspend fun getQueueTicket(queueId: String): Ticket?
    fun observeTicket(): LiveData<Ticket?>
    suspend fun saveTicket(ticket: Ticket)
}
