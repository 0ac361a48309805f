/*
 * Outcomes of a card request: success with card type, a network error message, or an unregistered
 * card.
 */
package se.ralvano.ralvano.card.viewmodel

sealed class ResponseResult {

    data class AllWentWell(val cardType: String) : ResponseResult()
    data class NetworkError(val message: String) : ResponseResult()
    data class CardNotRegistered(val cardNumber: String, val cardType: String) : ResponseResult()
}
