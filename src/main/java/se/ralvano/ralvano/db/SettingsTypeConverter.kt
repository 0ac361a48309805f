/*
 * Converts three Settings field types to and from JSON text for Room with the ProvideGson
 * instance: a list of SettingsLinks, a ParkReopening and a list of feature strings. Room picks the
 * pair whose parameter and return types match the entity field's type.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.main.settings.ParkReopening
import se.ralvano.ralvano.main.settings.SettingsLinks
import se.ralvano.ralvano.network.ProvideGson
import java.lang.reflect.Type

class SettingsTypeConverter {

    private val gson: Gson = ProvideGson.instance

    @TypeConverter
    fun settingsLinksArrayFromString(settings: String): ArrayList<SettingsLinks>? {
        val type : Type = object : TypeToken<ArrayList<SettingsLinks>?>() {}.type
        return gson.fromJson(settings, type)
    }

    @TypeConverter
    fun settingsLinksArrayFromArray(settings: ArrayList<SettingsLinks?>?): String? {
        return gson.toJson(settings)
    }

    @TypeConverter
    fun parkReopeningFromString(parkReopening: String): ParkReopening  {
        val type : Type = object : TypeToken<ParkReopening>() {}.type
        return gson.fromJson(parkReopening, type)
    }

    @TypeConverter
    fun parkReopeningToString(parkReopening: ParkReopening): String {
        return gson.toJson(parkReopening)
    }

    @TypeConverter
    fun featuresArrayFromString(features: String): ArrayList<String> {
        // A stored JSON array such as ["a","b"] becomes an ArrayList with elements a and b, in the
        // order featuresStringFromArray wrote them.
        val type : Type = object : TypeToken<ArrayList<String>>() {}.type
        return gson.fromJson(features, type)
    }

    @TypeConverter
    fun featuresStringFromArray(features: ArrayList<String>): String {
        return gson.toJson(features)
    }
}
