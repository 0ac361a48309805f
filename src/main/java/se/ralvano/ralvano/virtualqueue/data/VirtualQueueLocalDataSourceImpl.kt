/*
 * Implements local ticket storage by passing each call straight to the DAO from couponDao() on the
 * shared RalvanoDatabase instance, adding no logic of its own.
 */
package se.ralvano.ralvano.virtualqueue.data

import androidx.lifecycle.LiveData

import se.ralvano.ralvano.App
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.virtualqueue.model.Ticket

class VirtualQueueLocalDataSourceImpl: VirtualQueueLocalDataSource {
    /**
     * Fetched once at construction, so App.instance is read when this object is created.
     */
    private val dao = RalvanoDatabase.getInstance(App.instance).couponDao()

    override fun observeTicket(): LiveData<Ticket?> {
        // Hands back the DAO's LiveData itself, so observers receive the DAO's updates directly.
        return dao.observeTicket()
    }

    override suspend fun saveTicket(ticket: Ticket) {
        dao.saveTicket(ticket)
    }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    override suspend fun getTicket(): Ticket? {
        return dao.getTicket()
    }

    override suspend fun getQueueTicket(queueId: String): Ticket? {
        return dao.getTicketByQueueId(queueId)
    }

    override suspend fun deleteTicket(ticket: Ticket){
        dao.deleteTicket(ticket)
    }
}
