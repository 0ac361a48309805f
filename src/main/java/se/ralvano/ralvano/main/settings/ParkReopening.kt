package se.ralvano.ralvano.main.settings

/**
 * Embedded in Settings, so these fields become columns of the settings table.
 */
data class ParkReopening(
    val message: String?,
    val imageUrl: String?,
    val CTAText: String?,
    val CTAUrl: String?,
    val opensNextDate: String?,
    val showDashboard: Boolean
)
