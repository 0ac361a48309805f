/*
 * Empty interface; its companion's instance property holds the companion object itself.
 */
package se.ralvano.ralvano.card.model

interface BuyCard {
  companion object {
    val instance = this
  }
}
