/*
 * Room access to MapOverlay rows. Both reads return at most one row, or null when the table is
 * empty. get emits again on each change, and getSingle queries once on the calling thread.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.find.model.MapOverlay

@Dao
interface MapOverlayDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mapOverlay: MapOverlay)

    @Query("SELECT * FROM MapOverlay LIMIT 1")
    fun get(): LiveData<MapOverlay?>

    @Query("SELECT * FROM MapOverlay LIMIT 1")
    fun getSingle(): MapOverlay?
}
