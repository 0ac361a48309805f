/*
 * Callbacks the host implements to get card dialogs and navigation URLs from the card list rows.
 */
package se.ralvano.ralvano.card.adapter

import se.ralvano.ralvano.card.model.CardInfoResponse

interface CardListener {
    fun showMoreDialog(cardInfoResponse: CardInfoResponse)
    fun showDetailsDialog(cardInfoResponse: CardInfoResponse)
    fun loadCardNavigation(url: String)
    fun scanStarted()
    fun byCardNavigation(url: String)
}
