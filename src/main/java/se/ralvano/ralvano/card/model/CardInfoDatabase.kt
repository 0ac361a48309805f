/*
 * Flattens a card and its holder into one Room table row, and unfolds a row back into a
 * CardInfoResponse built from a CardInfo and a CardHolder.
 */
package se.ralvano.ralvano.card.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Using number as the primary key allows one row per card; the two image URL columns are prefixed
 * because both models have an imageUrl.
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

/**
 * Each prefixed image column goes back to the imageUrl of its own model.
 */
fun CardInfoDatabase.unfold(): CardInfoResponse {
  return CardInfoResponse(
      CardInfo(
          activated = activated,
          validToDate = validToDate,
          validToDateRaw = validToDateRaw,
          number = number,
          shortNumber = shortNumber,
          type = type,
          imageUrl = cardInfoImageUrl,
          actionUrl = actionUrl
      ),
      CardHolder(
          id = id,
          firstName = firstName,
          lastName = lastName,
          imageUrl = cardHolderImageUrl,
          birthDate = birthDate
      )
  )
}
