/*
 * Wraps the "data" object of a season card lookup response that Gson parses, and makes it
 * Parcelable by handing both writing and reading to LookUpData's own parcel code.
 */
package se.ralvano.ralvano.card.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SeasonCardLookUpResponse(@SerializedName("data") val lookUpData: LookUpData)
    : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes no extra header, so the parcel contains only LookUpData's fields.
        lookUpData.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeasonCardLookUpResponse> {
        override fun createFromParcel(parcel: Parcel): SeasonCardLookUpResponse {
            return SeasonCardLookUpResponse(LookUpData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SeasonCardLookUpResponse?> {
            return arrayOfNulls(size)
        }
    }
}
