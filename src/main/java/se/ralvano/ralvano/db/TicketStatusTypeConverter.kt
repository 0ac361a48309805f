/*
 * Stores a TicketStatus by its enum name, and writes a null status as an empty string, which reads
 * back as null.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import se.ralvano.ralvano.virtualqueue.model.TicketStatus

class TicketStatusTypeConverter {

    @TypeConverter
    fun ticketStatusToString(status: TicketStatus?): String {
        return status?.name ?: ""
    }

    @TypeConverter
    fun ticketStatusFromString(name: String): TicketStatus? {
        // valueOf throws IllegalArgumentException for a stored name that matches no current
        // TicketStatus constant.
        return if(name.isNotEmpty()) TicketStatus.valueOf(name) else null
    }
}
