/*
 * Hours, kitchen and status text, each of which may be null.
 */
package se.ralvano.ralvano.find.model

data class EateryStatus(
    val hours: String?,
    val kitchen: String?,
    val status: String?
)
