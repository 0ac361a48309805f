/*
 * Holds the list of filter groups returned for the filters.
 */
package se.ralvano.ralvano.find.model

data class FiltersResponse(
    val groups: List<Group>
)
