/*
 * Wraps a single message string and carries no other data.
 */
package se.ralvano.ralvano.today.model

data class NoEvent(val message: String)
