/*
 * Stores one calendar day as a Room entity, with its heading, opening hours, optional weather,
 * visitor prediction and notification, its events, and closed and green flags.
 */
package se.ralvano.ralvano.today.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * dateRaw is the primary key, so each table holds one row per DateTime; Room stores DateTime,
 * Weather and the event list only through type converters.
 */
@Entity
data class CalendarEvent(val heading: String,
                         val day: String,
                         val date: String,
                         @PrimaryKey val dateRaw: DateTime,
                         val openingHours: String,
                         val weather: Weather?,
                         val events: ArrayList<Event>,
                         val visitorPrediction: String?,
                         val notification: String?,
                         val closed: Boolean,
                         val greenDay: Boolean)
