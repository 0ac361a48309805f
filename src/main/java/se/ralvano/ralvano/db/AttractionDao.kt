/*
 * Declares the Room queries for the attraction table, and Room generates their implementation.
 * Methods returning LiveData emit again whenever the table changes, suspend methods return one
 * result to a coroutine, and the other methods run once on the calling thread. Every insert here
 * replaces any row whose primary key already exists.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.today.model.Attraction

@Dao
interface AttractionDao {
    @Delete
    suspend fun delete(attractions: List<Attraction>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(attractions: List<Attraction>)

    /**
     * Emits null while no row has this id, and emits null again if that row is later deleted.
     */
    @Query("SELECT * FROM attraction WHERE id = :id")
    fun getAttraction(id: Int): LiveData<Attraction?>

    /**
     * Returns only rows whose favored column is 1, which is how Room stores true, with the newest
     * createdAt first.
     */
    @Query("SELECT * FROM attraction WHERE favored = 1 ORDER BY createdAt DESC")
    fun observeFavoredAttractions(): LiveData<List<Attraction>>

    /**
     * Writes only the favored column and leaves the rest of the row untouched, so an id with no
     * row changes nothing.
     */
    @Query("UPDATE attraction SET favored = :isFavored WHERE id = :attractionId")
    suspend fun updateFavoriteStatus(attractionId: Int, isFavored: Boolean)

    @Query("SELECT * FROM attraction WHERE id = :id")
    fun getAttractionSingle(id: Int): Attraction?

    @Query("SELECT * FROM attraction")
    fun getAllAttractionsSingle(): List<Attraction>

    @Query("SELECT * FROM attraction")
    fun getAllAttractions(): LiveData<List<Attraction>>

    @Query("SELECT * FROM attraction")
    suspend fun getAttractions(): List<Attraction>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAttraction(attraction: Attraction)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAttractions(attractions: List<Attraction>)
}
