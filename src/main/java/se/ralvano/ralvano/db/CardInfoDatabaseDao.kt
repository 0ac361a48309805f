/*
 * Room access to stored card info rows, which are looked up by their birthDate text. getAllSingle
 * and get run once on the calling thread, and the others return LiveData that updates as the table
 * changes.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.card.model.CardInfoDatabase

@Dao
interface CardInfoDatabaseDao {
    @Query("SELECT * FROM cardinfodatabase")
    fun getAllSingle(): List<CardInfoDatabase>?
    @Query("SELECT * FROM cardinfodatabase")
    fun getAll(): LiveData<List<CardInfoDatabase>?>

    /**
     * With LIMIT 1 the list holds at most the first match, and it is empty when no row has exactly
     * this birthDate string.
     */
    @Query("SELECT * FROM cardinfodatabase WHERE birthDate = :birthDate LIMIT 1")
    fun get(birthDate: String): List<CardInfoDatabase>?

    @Query("SELECT * FROM cardinfodatabase WHERE birthDate = :birthDate LIMIT 1")
    fun getObservable(birthDate: String): LiveData<List<CardInfoDatabase>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cardInfoDatabase: CardInfoDatabase)

    @Delete
    fun remove(cardInfoDatabase: CardInfoDatabase)
}
