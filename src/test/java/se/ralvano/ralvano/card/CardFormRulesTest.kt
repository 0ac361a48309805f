/*
 * Checks the registration forms' input rules directly, without a screen: person number, phone and
 * email validation, regrouping the person number as it is typed, fitting a profile photo into a
 * square, and the text a failed registration surfaces. One adult-owner view model serves all the
 * checks.
 */
package se.ralvano.ralvano.card

import android.graphics.RectF
import android.os.Looper.getMainLooper
import android.util.SizeF
import android.text.SpannableStringBuilder
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import se.ralvano.ralvano.card.model.CardRegistrationResponse
import se.ralvano.ralvano.card.view.RegisterCardOwnerBaseFragment.SocialSecurityFieldWatcher
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.NetworkError
import se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel
import se.ralvano.ralvano.isValidSwedishPhoneNumber
import se.ralvano.ralvano.makeHeightConstrained
import se.ralvano.ralvano.makeWidthConstrained
import se.ralvano.ralvano.network.NoConnectionException

/** The rules the registration forms rest on. */
@RunWith(RobolectricTestRunner::class)
class CardFormRulesTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh view model and an
     * empty networkResult.
     */
    private val form = RegisterAdultCardOwnerViewModel("1000000025", RuntimeEnvironment.getApplication())

    @Test
    fun personNumberPhoneAndEmailChecks() {
        // The dashed and plain 12-digit forms both pass. The 10-digit short form and an 11-digit
        // number fail, so the century is required.
        assertEquals(listOf(true, true, false, false),
            listOf("19850312-2398", "198503122398", "850312-2398", "19850312-239").map(form::isSocialSecurityNumberValid))
        // Accepted: 07 plus eight digits, or the same number with +46 or 0046 in place of the
        // leading 0. A space, a prefix other than 07 and an extra digit are each rejected.
        assertEquals(listOf(true, true, true, false, false, false),
            listOf("0701234567", "+46701234567", "0046701234567", "070 1234567", "081234567", "07012345678").map { it.isValidSwedishPhoneNumber() })
        assertEquals(listOf(true, true, false, false, false),
            listOf("anna@example.com", "a.b+c@mail.example.se", "anna@example", "anna.example.com", "").map(form::isEmailValid))
    }

    @Test
    fun personNumberIsRegroupedAsItIsTyped() {
        // Each text is fed through the watcher's afterTextChanged. Up to eight digits pass
        // unchanged; a ninth digit gets a dash before it (198503122 becomes 19850312-2); a space
        // is replaced by the dash.
        assertEquals(listOf("1985031", "19850312", "19850312-2", "19850312-2398", "19850312-2398", "19850312-2398"),
            listOf("1985031", "19850312", "198503122", "198503122398", "19850312 2398", "19850312-2398")
                .map { SpannableStringBuilder(it).also(SocialSecurityFieldWatcher()::afterTextChanged).toString() })
    }

    @Test
    fun profilePhotoFillsItsSquareCentredOnTheCroppedSide() {
        val square = RectF(0f, 0f, 120f, 120f)
        // A 64x48 image is wider than tall, so its height fills 120 and its width scales to 160.
        // The extra 40 is split evenly, giving -20 to 140. The 48x64 case is the same along y.
        assertEquals(RectF(-20f, 0f, 140f, 120f), square.makeHeightConstrained(SizeF(64f, 48f)))
        assertEquals(RectF(0f, -20f, 120f, 140f), square.makeWidthConstrained(SizeF(48f, 64f)))
    }

    @Test
    fun registrationErrorsShowTheServerMessageOrTheirOwn() {
        // Runs the failing call, then drains the main looper so the posted value reaches
        // networkResult, then reads the NetworkError's message. Any other result type fails the
        // cast.
        fun shown(fail: () -> Unit): String { fail(); shadowOf(getMainLooper()).idle(); return (form.networkResult.value as NetworkError).message }
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"message": "The personal number must have 12 digits."}""")
        // A 400 body with a message field shows that message as it stands. A bodiless success and
        // a timeout both fall back to the generic text; NoConnectionException gets its own text.
        assertEquals("The personal number must have 12 digits.", shown { form.handleRegistrationResponse(Response.error(400, body)) })
        assertEquals("Something went wrong. Try again.", shown { form.handleRegistrationResponse(Response.success<CardRegistrationResponse>(null)) })
        assertEquals("No internet connection.", shown { form.handleException(NoConnectionException("offline")) })
        assertEquals("Something went wrong. Try again.", shown { form.handleException(java.net.SocketTimeoutException()) })
    }
}
