/*
 * Keeps the user's stored cards as database-backed LiveData and refreshes them from the network.
 * fetchCardUpdates takes a snapshot of the current list and queries each card by its short number
 * on networkIO. A successful response either writes the new card or, when the body is empty,
 * deletes the stored one. Failed requests leave the card unchanged. The companion turns stored
 * rows back into response objects.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.card.model.AddCard
import se.ralvano.ralvano.card.model.BuyCard
import se.ralvano.ralvano.card.model.CardInfoDatabase
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.squash
import se.ralvano.ralvano.card.model.unfold
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.api

class CardViewModel(application: Application) : AndroidViewModel(application) {

    private val cardDatabase = RalvanoDatabase.getInstance(application).cardInfoDatabaseDao()
    /**
     * This is null until the DAO's query first delivers a value. Until then, fetchCardUpdates has
     * nothing to iterate.
     */
    val userCards: LiveData<List<CardInfoDatabase>?> = cardDatabase.getAll()

    fun removeCard(cardInfoResponse: CardInfoResponse) {
        // When squash yields null, nothing is removed.
        val cardInfoDatabase = squash(cardInfoResponse)
        if (cardInfoDatabase != null)
            removeCard(cardInfoDatabase)
    }

    private fun removeCard(cardInfoDatabase: CardInfoDatabase) {
        AppExecutors.diskIO.execute {
            cardDatabase.remove(cardInfoDatabase)
        }
    }

    private fun updateCard(card: CardInfoResponse) {
        AppExecutors.diskIO.execute {
            val cardInfoDatabase = squash(card)
            if (cardInfoDatabase != null) {
                // Updates go through insert rather than a separate update call.
                cardDatabase.insert(cardInfoDatabase)
            }
        }
    }

    fun fetchCardUpdates() {
        // The value is read on the calling thread before switching executors. Later database
        // changes do not affect this loop.
        val cards = userCards.value
        AppExecutors.networkIO.execute {
            // Cards are requested one after another in a single task, so one slow request delays
            // the rest.
            cards?.forEach { card ->
                handleCardUpdate(card)
            }
        }
    }

    private fun handleCardUpdate(card: CardInfoDatabase) {
        try {
            val response = api().ralvanoApi.cardInformation(card.shortNumber).execute()
            when {
                // Non-successful codes such as 404 leave the card untouched. Only a successful
                // response with an empty body removes it.
                response.isSuccessful -> validateCard(card, response.body())
            }
        }
        catch (e : Exception) {
            // Failed updates are ignored; the stored card is kept as it is.
        }
    }

    private fun validateCard(oldCard : CardInfoDatabase, newCard: CardInfoResponse?)
    {
        when {
            newCard == null -> removeCard(oldCard)
            else -> updateCard(newCard)
        }
    }



    companion object {
        /**
         * Typed as Any so that the AddCard and BuyCard objects can share one list.
         */
        val emptyCardState = arrayListOf<Any>(AddCard, BuyCard)
        /**
         * Each stored row is mapped through unfold, keeping its order. An empty list gives an
         * empty list.
         */
        fun cardsToRender(cards: List<CardInfoDatabase>) : List<CardInfoResponse> = cards
            .asSequence()
            .map { card -> card.unfold() }
            .toList()
    }
}
