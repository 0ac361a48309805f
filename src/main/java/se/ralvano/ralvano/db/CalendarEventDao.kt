/*
 * Room queries for cached calendar events. Insert replaces rows with matching primary keys,
 * deleteAll clears the table, and getAll emits the whole table as LiveData on each change.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.today.model.CalendarEvent

@Dao
interface CalendarEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(calendarEvent: Array<CalendarEvent>)

    @Query("DELETE FROM calendarevent")
    fun deleteAll()

    @Query("SELECT * FROM calendarevent")
    fun getAll(): LiveData<Array<CalendarEvent>?>
}
