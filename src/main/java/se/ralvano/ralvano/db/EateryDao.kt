/*
 * Room access to the Eatery table: a batch insert that replaces rows with the same primary key,
 * and a LiveData of all rows that emits again after each change.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.find.model.Eatery

@Dao
interface EateryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEateries(eateries: List<Eatery>)

    @Query("SELECT * FROM Eatery")
    fun getAllEateries(): LiveData<List<Eatery>>
}
