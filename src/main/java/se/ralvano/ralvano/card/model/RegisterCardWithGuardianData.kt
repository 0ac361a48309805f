/*
 * Holds the details for registering a card together with a guardian's identity, and passes them
 * between Android components as a Parcelable. writeToParcel writes the fourteen fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order, so the two lists must
 * change together.
 */
package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable

data class RegisterCardWithGuardianData(
        val cardNumber: String,
        val firstName: String,
        val lastName: String,
        val email: String,
        val address: String,
        val zip: String,
        val city: String,
        val mobile: String,
        val photo: String,
        val subscribe: Boolean,
        val birthdate: String,
        val guardianPersonNumber: String,
        val guardianFirstName: String,
        val guardianLastName: String
) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(address)
        parcel.writeString(zip)
        parcel.writeString(city)
        parcel.writeString(mobile)
        parcel.writeString(photo)
        // subscribe is stored as an int, so true becomes 1 and false becomes 0; on reading, any
        // nonzero value counts as true.
        parcel.writeInt(if (subscribe) 1 else 0)
        parcel.writeString(birthdate)
        parcel.writeString(guardianPersonNumber)
        parcel.writeString(guardianFirstName)
        parcel.writeString(guardianLastName)
    }

    companion object CREATOR : Parcelable.Creator<RegisterCardWithGuardianData> {
        override fun createFromParcel(parcel: Parcel): RegisterCardWithGuardianData {
            // The reads are positional and must follow the write order; swapping two string reads
            // would silently swap those fields without any error.
            return RegisterCardWithGuardianData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        /**
         * Parcel uses this to allocate typed arrays whose slots start as null.
         */
        override fun newArray(size: Int): Array<RegisterCardWithGuardianData?> {
            return arrayOfNulls(size)
        }
    }
}
