@file:JvmName("SettingsKt")

package se.ralvano.ralvano.main.settings

import se.ralvano.ralvano.main.Season

fun Settings.currentSeason(): Season {
    // Ids other than 4 and 5 fall back to SUMMER, including unknown future seasons.
    return when (currentSeasonId) {
        3 -> Season.SUMMER
        4 -> Season.CHRISTMAS
        5 -> Season.HALLOWEEN
        else -> Season.SUMMER
    }
}

/**
 * Each check is true only when the exact feature string is listed.
 */
fun Settings.showSuperfour(): Boolean {
    return features.contains(Feature.SUPERFOUR.value)
}

@JvmName("showSuperfourOf") fun showSuperfour(settings: Settings): Boolean = settings.showSuperfour()

fun Settings.showVirtualQueueUL(): Boolean {
    return features.contains(Feature.VIRTUALQUEUE_UL.value)
}

@JvmName("showVirtualQueueULOf") fun showVirtualQueueUL(settings: Settings): Boolean = settings.showVirtualQueueUL()

fun Settings.showAllVirtualQueues(): Boolean {
    return features.contains(Feature.VIRTUALQUEUE_ALL.value)
}

@JvmName("showAllVirtualQueuesOf") fun showAllVirtualQueues(settings: Settings): Boolean = settings.showAllVirtualQueues()

fun Settings.needCheckLocation(): Boolean {
    return features.contains(Feature.GEOFENCE.value)
}
