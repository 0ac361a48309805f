package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity

/**
 * Body of GET cardinfo/: the card, and its holder once the card is registered (null before). Both
 * have an imageUrl, so the holder's columns get a prefix.
 */
@Entity(primaryKeys = ["number"])
data class CardInfoResponse(
    @Embedded
    val cardInfo: CardInfo,
    @Embedded(prefix = "holder_")
    val cardHolder: CardHolder?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(cardInfo, flags)
    parcel.writeParcelable(cardHolder, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardInfoResponse> = object : Parcelable.Creator<CardInfoResponse> {
      override fun createFromParcel(parcel: Parcel): CardInfoResponse {
        return CardInfoResponse(
            cardInfo = parcel.readParcelable<CardInfo>(CardInfo::class.java.classLoader)!!,
            cardHolder = parcel.readParcelable<CardHolder>(CardHolder::class.java.classLoader)
        )
      }

      override fun newArray(size: Int): Array<CardInfoResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}

/**
 * Flattens a response into the stored row, the inverse of CardInfoDatabase.unfold(). A card with
 * no holder gives null, since the row's holder columns are non-null.
 */
fun squash(cardInfoResponse: CardInfoResponse): CardInfoDatabase? {
  val cardInfo = cardInfoResponse.cardInfo
  val cardHolder = cardInfoResponse.cardHolder ?: return null
  return CardInfoDatabase(
      activated = cardInfo.activated,
      validToDate = cardInfo.validToDate,
      validToDateRaw = cardInfo.validToDateRaw,
      number = cardInfo.number,
      shortNumber = cardInfo.shortNumber,
      type = cardInfo.type,
      cardInfoImageUrl = cardInfo.imageUrl,
      actionUrl = cardInfo.actionUrl,
      id = cardHolder.id,
      firstName = cardHolder.firstName,
      lastName = cardHolder.lastName,
      cardHolderImageUrl = cardHolder.imageUrl,
      birthDate = cardHolder.birthDate
  )
}
