/*
 * Stores a virtual queue ticket as a Room entity, names its fields for Gson, and writes it to an
 * Android Parcel. writeToParcel and createFromParcel must stay in lockstep, because the parcel is
 * a plain run of values with presence flags for the nullable status and reason. The extensions
 * below derive an effective status, which isActive and showMiniTicket turn into booleans.
 */
package se.ralvano.ralvano.virtualqueue.model

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

@Entity
data class Ticket @JvmOverloads constructor(
        @PrimaryKey
        val id: Int = 0,
        @SerializedName("queueKey")
        val virtualQueueId: String,
        @SerializedName("attractionName")
        val attractionName: String,
        @SerializedName("originalTime")
        val originalTime: DateTime,
        @SerializedName("actualTime")
        val actualTime: DateTime? = null,
        @SerializedName("groupNumber")
        val groupNumber: Int = 0,
        @SerializedName("partySize")
        val partySize: Int,
        @SerializedName("ticketCode")
        val ticketCode: String = "",
        @SerializedName("isConfirmed")
        val isConfirmed: Boolean = false,
        @SerializedName("status")
        val status: TicketStatus? = TicketStatus.Created,
        @SerializedName("cancelledReason")
        @Embedded
        val cancellationReason: CancellationReason? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(virtualQueueId)
        parcel.writeString(attractionName)
        parcel.writeSerializable(originalTime)
        parcel.writeSerializable(actualTime)
        parcel.writeInt(groupNumber)
        parcel.writeInt(partySize)
        parcel.writeString(ticketCode)
        parcel.writeInt(if (isConfirmed) 1 else 0)

        // The 0 or 1 flag tells the reader whether an enum name string follows.
        status?.let {
            parcel.writeInt(1) // write one if we have a status
            parcel.writeString(status.name)
        } ?: parcel.writeInt(0) // otherwise write 0

        // The reason uses the same flag, and its strings are written inline.
        cancellationReason?.let {
            parcel.writeInt(1)
            cancellationReason.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Ticket> {
        override fun createFromParcel(parcel: Parcel): Ticket {
            // Reads in write order; the !! calls rely on writeToParcel having written those
            // non-null strings.
            return Ticket(
                    id = parcel.readInt(),
                    virtualQueueId = parcel.readString()!!,
                    attractionName = parcel.readString()!!,
                    originalTime = parcel.readSerializable() as DateTime,
                    actualTime = parcel.readSerializable() as DateTime?,
                    groupNumber = parcel.readInt(),
                    partySize = parcel.readInt(),
                    ticketCode = parcel.readString()!!,
                    isConfirmed = parcel.readInt() != 0,
                    status = if (parcel.readInt() != 0)
                        TicketStatus.valueOf(parcel.readString()!!)
                    else null,
                    cancellationReason = if (parcel.readInt() != 0)
                        CancellationReason.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Ticket?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Stored Used and Expired come first, then the times decide. So a stored Cancelled with equal
 * times reads as Confirmed, and Created or PartiallyUsed are never returned.
 */
fun Ticket.getTicketStatus(): TicketStatus {
    return when {
        status == TicketStatus.Used -> TicketStatus.Used
        status == TicketStatus.Expired -> TicketStatus.Expired
        // A ticket without an actual time counts as cancelled
        actualTime == null -> TicketStatus.Cancelled
        // Joda DateTime equality also compares the chronology, so the same instant in another zone
        // counts as Delayed.
        actualTime != originalTime -> TicketStatus.Delayed
        else -> TicketStatus.Confirmed
    }
}

/**
 * Since getTicketStatus yields only five values, only Delayed and Confirmed make a ticket active.
 */
val Ticket.isActive: Boolean
    get() {
        return when (getTicketStatus()) {
            TicketStatus.Created -> false
            TicketStatus.Expired -> false
            TicketStatus.Cancelled -> false
            TicketStatus.Used -> false
            else -> true
        }
    }

/**
 * Used and Expired hide the mini ticket; Cancelled, Delayed and Confirmed show it.
 */
fun Ticket.showMiniTicket(): Boolean {
    return when (getTicketStatus()) {
        TicketStatus.Created -> false
        TicketStatus.Expired -> false
        TicketStatus.Used -> false
        TicketStatus.PartiallyUsed -> false
        else -> true
    }
}
