/*
 * Stores MapBoundaries as JSON text in Room with ApiModule's Gson and reads it back. Neither side
 * accepts null, and any field Gson can serialise is carried through the column unchanged.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.find.model.MapBoundaries
import se.ralvano.ralvano.network.ApiModule
import java.lang.reflect.Type

class MapOverlayTypeConverter {
    @TypeConverter
    fun mapBoundariesFromString(mapBoundaries: String): MapBoundaries {
        val type : Type = object : TypeToken<MapBoundaries>() {}.type
        return ApiModule.gson.fromJson(mapBoundaries, type)
    }

    @TypeConverter
    fun mapBoundariesToString(mapBoundaries: MapBoundaries): String {
        return ApiModule.gson.toJson(mapBoundaries)
    }
}
