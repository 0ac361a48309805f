package se.ralvano.ralvano.find.model

/**
 * One choice of a filter, as served by search/filters: the query key and the value sent for it.
 */
open class Option(
    val key: String,
    val value: String
)
