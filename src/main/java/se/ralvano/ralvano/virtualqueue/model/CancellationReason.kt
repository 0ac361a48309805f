/*
 * Holds an optional title and description for a ticket's cancellation and moves them through an
 * Android Parcel, including when Ticket writes one inline inside its own parcel.
 */
package se.ralvano.ralvano.virtualqueue.model

import android.os.Parcel
import android.os.Parcelable

data class CancellationReason(
        val title: String?,
        val description: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The strings carry no tags, so createFromParcel must read title, then description, in
        // this same order.
        parcel.writeString(title)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<CancellationReason> {
        override fun createFromParcel(parcel: Parcel): CancellationReason {
            return CancellationReason(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CancellationReason?> {
            return arrayOfNulls(size)
        }
    }
}
