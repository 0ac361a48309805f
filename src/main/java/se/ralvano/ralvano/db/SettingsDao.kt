/*
 * Room access to the Settings table. Both reads select every row but return a single Settings, or
 * null when the table is empty; getSettings keeps emitting, while getSettingsSingle suspends for
 * one read.
 */
package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.main.settings.Settings

@Dao
interface SettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: Settings)

    @Query("SELECT * FROM Settings")
    fun getSettings(): LiveData<Settings?>

    @Query("SELECT * FROM Settings")
    suspend fun getSettingsSingle(): Settings?
}
