/*
 * Lists the possible outcomes of card lookups, registration and ownership checks as a closed set,
 * so a when over them can be exhaustive. Each case carries only the data its outcome needs.
 */
package se.ralvano.ralvano.card.viewmodel

import se.ralvano.ralvano.card.model.CardRegistrationResponse
import se.ralvano.ralvano.card.model.LookUpData

sealed class CardResponseResult {
    data class NetworkError(val message: String) : CardResponseResult()
    data class LookUpWentWell(val lookUpData: LookUpData) : CardResponseResult()
    data class CardRegistrationWentWell(val registrationData: CardRegistrationResponse) : CardResponseResult()
    data class AllWentWell(val cardType: String) : CardResponseResult()
    data class CardNotRegistered(val cardNumber: String) : CardResponseResult()
}
