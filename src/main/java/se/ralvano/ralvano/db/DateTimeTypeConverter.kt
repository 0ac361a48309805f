/*
 * Lets Room store Joda DateTime fields as text through the project's toIsoString and toDate
 * extensions; a null value passes through as null in both directions.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import org.joda.time.DateTime
import se.ralvano.ralvano.toDate
import se.ralvano.ralvano.toIsoString

class DateTimeTypeConverter {

    @TypeConverter
    fun dateTimeFromString(date: String?): DateTime? {
        return date?.toDate()
    }

    @TypeConverter
    fun dateTimeToString(date: DateTime?): String? {
        return date?.toIsoString()
    }

}
