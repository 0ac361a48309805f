package se.ralvano.ralvano.card.model

/**
 * Flat row holding both CardInfo and CardHolder fields. The two image URLs get distinct names
 * because both classes call theirs imageUrl.
 */
data class CardInfoDatabase(
    val activated: Boolean,
    val validToDate: String,
    val validToDateRaw: String,
    val number: String,
    val shortNumber: String,
    val type: String,
    val cardInfoImageUrl: String?,
    val actionUrl: String?,
    val id: Int,
    val firstName: String,
    val lastName: String,
    val cardHolderImageUrl: String,
    val birthDate: String
)
