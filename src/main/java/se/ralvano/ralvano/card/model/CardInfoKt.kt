package se.ralvano.ralvano.card.model

import org.joda.time.DateTime
import org.joda.time.LocalDate

// A card stays valid through the last day of its validity period
fun CardInfo.isCardValid(): Boolean {
  val currentDate = LocalDate.now()
  // Parses validToDateRaw as ISO-8601 in the default zone. Unparseable input throws.
  val validTo = DateTime(validToDateRaw).toLocalDate()
  return currentDate == validTo || validTo.isAfter(currentDate)
}
