/*
 * Room access to the Service table. A batch insert replaces rows with the same primary key, and
 * getAllServices emits every row as LiveData whenever the table changes.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.find.model.Service

@Dao
interface ServiceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertServices(services: List<Service>)

    @Query("SELECT * FROM Service")
    fun getAllServices(): LiveData<List<Service>>
}
