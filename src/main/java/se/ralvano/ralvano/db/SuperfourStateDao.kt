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

    @Query("SELECT * FROM superfourstate")
    fun getState(): LiveData<SuperfourState?>

    @Query("SELECT * FROM superfourstate")
    fun getSingleState(): SuperfourState?

    @Query("UPDATE superfourstate SET hasUsedCoupon = :value")
    fun setCouponUsedFlag(value: Boolean = true): Int

    /**
     * Updates every row because there is no WHERE. Returns the number of rows changed, which is 0
     * before any state is inserted.
     */
    @Query("UPDATE superfourstate SET completed = :value")
    fun setCompletedFlag(value: Boolean = true): Int
}
