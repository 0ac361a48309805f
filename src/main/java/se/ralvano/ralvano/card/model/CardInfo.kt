/*
 * Describes a card's activation, validity dates, numbers, type and optional image and action URLs,
 * and sends them between components as a Parcelable in a fixed field order; isCardValid checks the
 * raw expiry date against today.
 */
package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime
import org.joda.time.LocalDate

data class CardInfo(
    val activated: Boolean,
    val validToDate: String,
    val validToDateRaw: String,
    val number: String,
    val shortNumber: String,
    val type: String,
    val imageUrl: String?,
    val actionUrl: String?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // activated is written as 1 or 0, and createFromParcel reads any non-zero int as true.
    parcel.writeInt(if (activated) 1 else 0)
    parcel.writeString(validToDate)
    parcel.writeString(validToDateRaw)
    parcel.writeString(number)
    parcel.writeString(shortNumber)
    parcel.writeString(type)
    // Only these two fields may be null, so the reader takes them without !!.
    parcel.writeString(imageUrl)
    parcel.writeString(actionUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardInfo> = object : Parcelable.Creator<CardInfo> {
      override fun createFromParcel(parcel: Parcel): CardInfo {
        return CardInfo(
            activated = parcel.readInt() != 0,
            validToDate = parcel.readString()!!,
            validToDateRaw = parcel.readString()!!,
            number = parcel.readString()!!,
            shortNumber = parcel.readString()!!,
            type = parcel.readString()!!,
            imageUrl = parcel.readString(),
            actionUrl = parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<CardInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}

// A card stays valid through the last day of its validity period
fun CardInfo.isCardValid(): Boolean {
  val currentDate = LocalDate.now()
  // Parses the raw value with Joda's DateTime string constructor, which throws
  // IllegalArgumentException on unparsable text, then keeps only the calendar day in the default
  // time zone.
  val validTo = DateTime(validToDateRaw).toLocalDate()
  // If validTo is today the equality passes, if it is tomorrow isAfter passes, and if it was
  // yesterday both checks fail.
  return currentDate == validTo || validTo.isAfter(currentDate)
}
