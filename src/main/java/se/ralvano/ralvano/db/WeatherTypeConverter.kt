/*
 * Room type converters that store a Weather as a JSON string in one column and rebuild it on read,
 * using the shared ApiModule Gson instance both ways.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.network.ApiModule
import se.ralvano.ralvano.today.model.Weather

class WeatherTypeConverter {
    @TypeConverter
    fun weatherFromString(weather: String?): Weather? {
        val itemType = object : TypeToken<Weather>() {

        }.type
        return ApiModule.gson.fromJson<Weather>(weather, itemType)
    }

    @TypeConverter
    fun weatherToString(weather: Weather?): String {
        return ApiModule.gson.toJson(weather)
    }
}
