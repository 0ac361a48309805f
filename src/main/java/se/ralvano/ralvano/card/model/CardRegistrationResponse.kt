package se.ralvano.ralvano.card.model

/**
 * Body of a successful PUT seasoncard/register(-guardian). No member is read: a non-null body is
 * the success.
 */
class CardRegistrationResponse
