/*
 * Holds one entry of Settings.moreLinks: its text and target URL.
 */
package se.ralvano.ralvano.main.settings

data class SettingsLinks(
    val linkText: String,
    val linkUrl: String
)
