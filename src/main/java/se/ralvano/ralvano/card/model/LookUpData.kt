/*
 * Carries a looked-up person's name and postal address between screens as a Parcelable.
 * writeToParcel writes the five strings in a fixed order, and CREATOR.createFromParcel reads them
 * back in that same order.
 */
package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The person found by GET seasoncard/lookup, sent under "data".
 */
data class LookUpData(
    val firstName: String,
    val lastName: String,
    val address: String,
    val zip: String,
    val city: String
) : Parcelable {

  /**
   * Write order must match the read order in createFromParcel.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(firstName)
    parcel.writeString(lastName)
    parcel.writeString(address)
    parcel.writeString(zip)
    parcel.writeString(city)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LookUpData> = object : Parcelable.Creator<LookUpData> {
      override fun createFromParcel(parcel: Parcel): LookUpData {
        // Each readString is asserted non-null with !!, so a null string in the parcel throws
        // NullPointerException here.
        return LookUpData(
            firstName = parcel.readString()!!,
            lastName = parcel.readString()!!,
            address = parcel.readString()!!,
            zip = parcel.readString()!!,
            city = parcel.readString()!!
        )
      }

      override fun newArray(size: Int): Array<LookUpData?> {
        return arrayOfNulls(size)
      }
    }
  }
}
