package se.ralvano.ralvano.card.model

/**
 * Body of PUT seasoncard/register: an adult registers the card to themself. photo is a base64
 * JPEG, subscribe the marketing consent.
 */
data class RegisterCardData(
    val cardNumber: String,
    val personNumber: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val address: String,
    val zip: String,
    val city: String,
    val mobile: String,
    val photo: String,
    val subscribe: Boolean
)
