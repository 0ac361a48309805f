/*
 * Room insert for a CardInfoResponse row, which replaces any row with the same primary key.
 */
package se.ralvano.ralvano.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import se.ralvano.ralvano.card.model.CardInfoResponse

@Dao
interface CardInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cardInfo: CardInfoResponse)

}
