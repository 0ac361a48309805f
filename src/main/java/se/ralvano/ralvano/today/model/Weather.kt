/*
 * Holds a weather reading as three strings and maps its symbol text to the id of a bundled
 * drawable resource.
 */
package se.ralvano.ralvano.today.model

import se.ralvano.ralvano.R

data class Weather(val temperature: String,
                   val description: String,
                   val symbol: String)

/**
 * The match is exact and case-sensitive, so "Sun" or "light cloud" gets the same partly-cloud icon
 * as "partlycloud"; the result is always an Int resource id from R, never null.
 */
fun Weather.getIconDrawable() =
        when (this.symbol) {
            "snow" -> R.drawable.ic_weather_snow
            "heavysnow" -> R.drawable.ic_weather_heavy_snow
            "fog" -> R.drawable.ic_weather_fog
            "rain" -> R.drawable.ic_weather_rain
            "rainthunder" -> R.drawable.ic_weather_rain_thunder
            "heavyrainthunder" -> R.drawable.ic_weather_heavy_rain_thunder
            "heavyrain" -> R.drawable.ic_weather_heavy_rain
            "sun" -> R.drawable.ic_weather_sun
            "thunder" -> R.drawable.ic_weather_thunder
            "lightcloud" -> R.drawable.ic_weather_light_cloud
            "cloud" -> R.drawable.ic_weather_cloud
            "partlycloud" -> R.drawable.ic_weather_partly_cloud
            // unknown symbols fall back to partly cloud
            else -> R.drawable.ic_weather_partly_cloud
        }
