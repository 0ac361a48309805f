/*
 * Room entity for the settings table, plus extension functions that read it. The id defaults to
 * PRIMARY_KEY. currentSeason turns the numeric season id into a Season, and each show or need
 * function reports whether the matching Feature value appears in features.
 */
package se.ralvano.ralvano.main.settings

import androidx.room.Entity
import androidx.room.PrimaryKey
import se.ralvano.ralvano.main.Season

@Entity(tableName = "settings")
data class Settings(
    @PrimaryKey
    val id: Int = PRIMARY_KEY,
    val currentSeasonId: Int,
    val mapMd5: String,
    val moreLinks: ArrayList<SettingsLinks>?,
    val parkReopening: ParkReopening,
    val features: ArrayList<String>
) {
    companion object {
        const val PRIMARY_KEY = 1
    }
}

fun Settings.currentSeason(): Season {
    // Any id other than 3, 4 or 5, for example 7, falls back to SUMMER.
    return when (currentSeasonId) {
        3 -> Season.SUMMER
        4 -> Season.CHRISTMAS
        5 -> Season.HALLOWEEN
        else -> Season.SUMMER
    }
}

fun Settings.showSuperfour(): Boolean {
    return features.contains(Feature.SUPERFOUR.value)
}

fun Settings.showVirtualQueueUL(): Boolean {
    return features.contains(Feature.VIRTUALQUEUE_UL.value)
}

fun Settings.showAllVirtualQueues(): Boolean {
    return features.contains(Feature.VIRTUALQUEUE_ALL.value)
}

fun Settings.needCheckLocation(): Boolean {
    return features.contains(Feature.GEOFENCE.value)
}
