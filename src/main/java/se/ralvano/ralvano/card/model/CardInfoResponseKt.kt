package se.ralvano.ralvano.card.model

/**
 * Flattens a response into the stored row, the inverse of CardInfoDatabase.unfold(). A card with
 * no holder gives null, since the row's holder columns are non-null.
 */
fun squash(cardInfoResponse: CardInfoResponse): CardInfoDatabase? {
  val cardInfo = cardInfoResponse.cardInfo
  val cardHolder = cardInfoResponse.cardHolder ?: return null
  return CardInfoDatabase(
      activated = cardInfo.activated,
      validToDate = cardInfo.validToDate,
      validToDateRaw = cardInfo.validToDateRaw,
      number = cardInfo.number,
      shortNumber = cardInfo.shortNumber,
      type = cardInfo.type,
      cardInfoImageUrl = cardInfo.imageUrl,
      actionUrl = cardInfo.actionUrl,
      id = cardHolder.id,
      firstName = cardHolder.firstName,
      lastName = cardHolder.lastName,
      cardHolderImageUrl = cardHolder.imageUrl,
      birthDate = cardHolder.birthDate
  )
}
