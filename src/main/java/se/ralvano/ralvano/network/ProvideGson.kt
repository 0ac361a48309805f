package se.ralvano.ralvano.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import se.ralvano.ralvano.find.model.MapItemNeeds

/** This class provides a gson instance that contains all the adapters required in Ralvano app. */
object ProvideGson {
    /**
     * The deserializer is registered under the full List<MapItemNeeds> type, because Gson matches
     * adapters on the exact Type and a plain List would not reach it.
     */
    val instance: Gson = GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(DateTime::class.java, GsonSerializers.DateTimeSerializer.INSTANCE)
                .registerTypeAdapter(object: TypeToken<List<MapItemNeeds>>() {}.type, GsonSerializers.MapItemNeedsCollectionDeserializer.INSTANCE)
                .create()
}
