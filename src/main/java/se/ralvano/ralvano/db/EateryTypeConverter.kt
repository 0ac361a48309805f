/*
 * Stores an EateryStatus as JSON text in Room using the Gson on ApiModule, not the ProvideGson
 * instance used by the attraction and settings converters. Null is accepted on both sides, so an
 * eatery without a status reads back as null.
 */
package se.ralvano.ralvano.db

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import se.ralvano.ralvano.find.model.EateryStatus
import se.ralvano.ralvano.network.ApiModule
import java.lang.reflect.Type

class EateryTypeConverter {
    @TypeConverter
    fun eateryStatusFromString(eateryStatus: String?): EateryStatus? {
        val type : Type = object : TypeToken<EateryStatus?>() {}.type
        return ApiModule.gson.fromJson(eateryStatus, type)
    }

    @TypeConverter
    fun eateryStatusToString(eateryStatus: EateryStatus?): String? {
        return ApiModule.gson.toJson(eateryStatus)
    }
}
