/*
 * Provides Gson adapters: one converts DateTime to and from a JSON string, and one reads a JSON
 * array whose elements are different MapItemNeeds subtypes. Both are enum singletons, so a single
 * shared INSTANCE can be registered with a Gson builder.
 */
package se.ralvano.ralvano.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import se.ralvano.ralvano.find.model.Eatery
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.Service
import se.ralvano.ralvano.today.model.Attraction
import se.ralvano.ralvano.toDate
import se.ralvano.ralvano.toIsoString
import java.lang.reflect.Type

object GsonSerializers {

    enum class DateTimeSerializer : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
        INSTANCE;

        /**
         * Any element that is not a JSON primitive makes asString throw. Otherwise the string is
         * parsed by the toDate extension.
         */
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, tType: Type, ctx: JsonDeserializationContext): DateTime =
                json.asString.toDate()

        override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
                JsonPrimitive(src.toIsoString())
    }

    enum class MapItemNeedsCollectionDeserializer : JsonDeserializer<List<MapItemNeeds>> {
        INSTANCE;

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, tType: Type, ctx: JsonDeserializationContext): List<MapItemNeeds> {
            val items = mutableListOf<MapItemNeeds>()
            // Input that is not a JSON array, or an element that is not an object, throws.
            // Otherwise each element is decoded as its own concrete class, and array order is
            // kept.
            json.asJsonArray.forEach {

                val jsonObject = it.asJsonObject
                val typeOfMapItemNeeds = defineTypeOfMapItemNeeds(jsonObject)

                // Delegates to the context with the concrete class, so Gson's normal mapping for
                // that class fills the fields.
                val item: MapItemNeeds = ctx.deserialize(jsonObject, typeOfMapItemNeeds)
                items.add(item)
            }

            return items
        }

        private fun defineTypeOfMapItemNeeds(jsonObject: JsonObject): Type {

            return try {
                // A missing type gives null here, and a JSON null makes asString throw. Both
                // exceptions are caught, so {"type":"shop"}, {} and {"type":null} all become
                // Service.
                when (jsonObject["type"].asString) {
                    "attraction" -> Attraction::class.java
                    "eatery" -> Eatery::class.java
                    else -> Service::class.java
                }
            } catch (e: Exception) {
                Service::class.java
            }
        }
    }
}
