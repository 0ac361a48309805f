/*
 * Carries a card holder's id, names, photo URL and birth date between Android components as a
 * Parcelable; writeToParcel and CREATOR must keep the same field order, and fullName joins the two
 * names.
 */
package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable

data class CardHolder(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val imageUrl: String,
    val birthDate: String
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(firstName)
    parcel.writeString(lastName)
    parcel.writeString(imageUrl)
    parcel.writeString(birthDate)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CardHolder> = object : Parcelable.Creator<CardHolder> {
      override fun createFromParcel(parcel: Parcel): CardHolder {
        // Reads fields in the order they were written; the !! calls rely on writeToParcel never
        // writing null for these non-null fields.
        return CardHolder(
            id = parcel.readInt(),
            firstName = parcel.readString()!!,
            lastName = parcel.readString()!!,
            imageUrl = parcel.readString()!!,
            birthDate = parcel.readString()!!
        )
      }

      override fun newArray(size: Int): Array<CardHolder?> {
        return arrayOfNulls(size)
      }
    }
  }
}

/**
 * Joins with one space, so first name A and last name B give "A B".
 */
fun CardHolder.fullName(): String {
  return firstName + " " + lastName
}
