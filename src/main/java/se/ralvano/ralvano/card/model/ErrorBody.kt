package se.ralvano.ralvano.card.model

/**
 * Error body of the season card calls, e.g. {"message": "…"}.
 */
data class ErrorBody(val message: String)
