package se.ralvano.ralvano.card.model

/**
 * Splits the flat row back into CardInfo and CardHolder. Each prefixed image URL returns to its
 * own class's imageUrl.
 */
fun CardInfoDatabase.unfold(): CardInfoResponse {
  return CardInfoResponse(
      CardInfo(
          activated = activated,
          validToDate = validToDate,
          validToDateRaw = validToDateRaw,
          number = number,
          shortNumber = shortNumber,
          type = type,
          imageUrl = cardInfoImageUrl,
          actionUrl = actionUrl
      ),
      CardHolder(
          id = id,
          firstName = firstName,
          lastName = lastName,
          imageUrl = cardHolderImageUrl,
          birthDate = birthDate
      )
  )
}
