/*
 * Three map item kinds, each paired with a fixed integer id.
 */
package se.ralvano.ralvano.find.model

enum class MapType(val id: Int) {
    ATTRACTION(0),
    EATERY(1),
    SERVICE(2)
}
