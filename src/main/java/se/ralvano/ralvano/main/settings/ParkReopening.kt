package se.ralvano.ralvano.main.settings

/**
 * Stored in Settings as one JSON text column, through SettingsTypeConverter.
 */
data class ParkReopening(
    val message: String?,
    val imageUrl: String?,
    val CTAText: String?,
    val CTAUrl: String?,
    val opensNextDate: String?,
    val showDashboard: Boolean
)
