/*
 * Checks that isCardValid counts a card as valid through its valid-to date: today and tomorrow
 * pass, yesterday fails.
 */
package se.ralvano.ralvano.card

import org.joda.time.LocalDate
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.ralvano.ralvano.card.model.CardInfo
import se.ralvano.ralvano.card.model.isCardValid

@RunWith(RobolectricTestRunner::class)
class CardValidityTest {

    /**
     * Both date strings are set to the ISO form of validTo, so the outcome does not depend on
     * which one the rule reads.
     */
    private fun card(validTo: LocalDate) =
        CardInfo(true, validTo.toString(), validTo.toString(), "8800421000000017", "1000000017", "Gold", null, null)

    @Test
    fun cardIsValidThroughItsLastDay() {
        assertTrue(card(LocalDate.now()).isCardValid())
        assertTrue(card(LocalDate.now().plusDays(1)).isCardValid())
        assertFalse(card(LocalDate.now().minusDays(1)).isCardValid())
    }
}
