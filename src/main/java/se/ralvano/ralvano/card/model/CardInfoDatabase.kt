package se.ralvano.ralvano.card.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Flat row holding both CardInfo and CardHolder fields. The two image URLs get distinct names
 * because both classes call theirs imageUrl.
 */
@Entity
data class CardInfoDatabase(
    val activated: Boolean,
    val validToDate: String,
    val validToDateRaw: String,
    @PrimaryKey val number: String,
    val shortNumber: String,
    val type: String,
    val cardInfoImageUrl: String?,
    val actionUrl: String?,
    val id: Int,
    val firstName: String,
    val lastName: String,
    val cardHolderImageUrl: String,
    val birthDate: String
)
