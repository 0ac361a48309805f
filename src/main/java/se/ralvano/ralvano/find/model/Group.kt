/*
 * One filter group, with its key, its title and its filters.
 */
package se.ralvano.ralvano.find.model

data class Group(
    val group: String,
    val title: String,
    val filters: List<Filter>
)
