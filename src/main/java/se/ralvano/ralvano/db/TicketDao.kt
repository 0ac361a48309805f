/*
 * Room access to Ticket rows for the virtual queue. The LIMIT 1 reads return the first row found
 * or null, so callers see one ticket, and getTicketByQueueId narrows the search to one
 * virtualQueueId. insert and saveTicket both replace a row with the same primary key.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.virtualqueue.model.Ticket

@Dao
interface TicketDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ticket: Ticket)

    @Query("SELECT * FROM Ticket LIMIT 1")
    fun observeTicket(): LiveData<Ticket?>

    @Query("SELECT * FROM Ticket LIMIT 1")
    suspend fun getTicket(): Ticket?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveTicket(ticket: Ticket)

    @Query("SELECT * FROM Ticket WHERE virtualQueueId = :queueId LIMIT 1")
    suspend fun getTicketByQueueId(queueId: String): Ticket?

    @Query("DELETE FROM Ticket")
    suspend fun deleteAll()

    @Delete
    suspend fun deleteTicket(ticket: Ticket)
}
