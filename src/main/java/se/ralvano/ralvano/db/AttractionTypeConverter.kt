/*
 * Lets Room store Coordinates, State and Image fields as JSON text columns, using the shared Gson
 * instance from ProvideGson in both directions. Room calls each to-string method on write and each
 * from-string method on read, so every pair must round-trip the same fields.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.network.ProvideGson
import se.ralvano.ralvano.today.model.Coordinates
import se.ralvano.ralvano.today.model.Image
import se.ralvano.ralvano.today.model.State
import java.lang.reflect.Type

class AttractionTypeConverter {

    private val gson: Gson = ProvideGson.instance

    @TypeConverter
    fun coordinatesFromString(coordinates: String): Coordinates {
        // The TypeToken gives Gson the target type; for a non-generic class like Coordinates it
        // works the same as passing the class.
        val type : Type = object : TypeToken<Coordinates>() {}.type
        return gson.fromJson(coordinates, type)
    }

    @TypeConverter
    fun coordinatesToString(coordinates: Coordinates): String {
        return gson.toJson(coordinates)
    }

    /**
     * Only the State pair is declared nullable, and Gson's fromJson returns null when the column
     * is null.
     */
    @TypeConverter
    fun stateFromString(state: String?): State?  {
        val type : Type = object : TypeToken<State?>() {}.type
        return gson.fromJson(state, type)
    }

    @TypeConverter
    fun stateToString(state: State?): String? {
        return gson.toJson(state)
    }

    @TypeConverter
    fun imageFromString(image: String): Image {
        val type : Type = object : TypeToken<Image>() {}.type
        return gson.fromJson(image, type)
    }

    @TypeConverter
    fun imageToString(image: Image): String {
        return gson.toJson(image)
    }
}
