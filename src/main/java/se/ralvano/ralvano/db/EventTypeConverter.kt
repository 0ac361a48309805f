/*
 * Lets Room store an ArrayList<Event> as one JSON text column through ApiModule's Gson. The
 * TypeToken keeps the Event element type, so the list reads back as Event objects and not as
 * generic maps.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.network.ApiModule
import se.ralvano.ralvano.today.model.Event
import java.lang.reflect.Type

class EventTypeConverter {
    @TypeConverter
    fun eventArrayFromString(events: String): ArrayList<Event> {
        val type : Type = object : TypeToken<ArrayList<Event>>() {}.type
        return ApiModule.gson.fromJson(events, type)
    }

    @TypeConverter
    fun eventArrayFromArray(events: ArrayList<Event>): String {
        return ApiModule.gson.toJson(events)
    }
}
