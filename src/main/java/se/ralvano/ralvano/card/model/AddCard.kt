/*
 * Empty interface; its companion's instance property holds the companion object itself.
 */
package se.ralvano.ralvano.card.model

interface AddCard {
    companion object {
        val instance = this
    }
}
