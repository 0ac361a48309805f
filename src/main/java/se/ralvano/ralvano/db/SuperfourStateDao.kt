package se.ralvano.ralvano.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import se.ralvano.ralvano.today.superfour.SuperfourState

@Dao
interface SuperfourStateDao {

    @Insert(onConflict= OnConflictStrategy.REPLACE)
    fun insert(state: SuperfourState)

    @Query("SELECT * FROM superfourstate WHERE id = 1")
    fun getState(): LiveData<SuperfourState?>

    @Query("SELECT * FROM superfourstate WHERE id = 1")
    fun getSingleState(): SuperfourState?

    @Query("UPDATE superfourstate SET hasUsedOffer = :value WHERE id = 1")
    fun setCouponUsedFlag(value: Boolean = true): Int

    /**
     * Updates the row with id 1. Returns the number of rows changed, which is 0 before any state is
     * inserted.
     */
    @Query("UPDATE superfourstate SET hasShownCompletedScreen = :value WHERE id = 1")
    fun setCompletedFlag(value: Boolean = true): Int
}
