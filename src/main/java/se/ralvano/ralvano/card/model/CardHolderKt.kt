package se.ralvano.ralvano.card.model

/**
 * Joins with one space, so an empty lastName leaves a trailing space.
 */
fun CardHolder.fullName(): String {
  return firstName + " " + lastName
}
