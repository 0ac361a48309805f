/*
 * Carries a queue key, party size, user identifier and message details as immutable values.
 */
package se.ralvano.ralvano.network

data class EnterQueueRequest(val queueKey: String, val partySize: Int, val userIdentifier: String, val messageType: String, val messageIdentifier: String)
