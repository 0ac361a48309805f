/*
 * Holds the form state for registering a card to a minor with a guardian, and keeps isValid in
 * step with it. Each setter for a checked field stores the value and reruns checkIfValid, which
 * posts the combined result to isValid. cardLookup and cardRegistration return early while isValid
 * holds false and otherwise hand off to base-class code, the latter by building a
 * RegisterCardWithGuardianData and sending it on AppExecutors.networkIO. Because isValid is
 * updated with postValue, its value can lag behind the latest setter call until the main thread
 * runs the posted update.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import org.joda.time.DateTime

import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.card.model.RegisterCardWithGuardianData
import se.ralvano.ralvano.isValidSwedishPhoneNumber
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.removeNonDigits
import se.ralvano.ralvano.toSimpleDate

class RegisterMinorCardOwnerViewModel(cardNumber: String, application: Application) : RegisterCardBaseViewModel(cardNumber, application) {

    private var cardHolderFirstName: String = ""
    private var cardHolderLastName: String = ""
    private var cardHolderBirthDate: DateTime? = null
    private var guardianSocialSecurityNumber: String = ""
    private var guardianCellPhoneNumber: String = ""
    private var guardianEmail: String = ""
    private var acceptMarketing: Boolean = false
    private var acceptTerms: Boolean = false
    private var cardHolderProfileImage: Bitmap? = null
    /**
     * Starts false so both actions stay blocked until every required field passes checkIfValid;
     * only a false value blocks them, so a null value would let them run.
     */
    var isValid = MutableLiveData<Boolean>(false)

    fun getCardHolderFirstName(): String = cardHolderFirstName
    fun setCardHolderFirstName(value: String) {
        cardHolderFirstName = value
        checkIfValid()
    }

    fun getCardHolderLastName(): String = cardHolderLastName
    fun setCardHolderLastName(value: String) {
        cardHolderLastName = value
        checkIfValid()
    }

    fun getCardHolderBirthDate(): DateTime? = cardHolderBirthDate
    fun setCardHolderBirthDate(value: DateTime?) {
        cardHolderBirthDate = value
        checkIfValid()
    }

    // Derived from cardHolderBirthDate; assigned values are ignored
    var cardHolderBirthDateString: String?
        get() = cardHolderBirthDate?.toSimpleDate()
        set(value) {}

    fun getGuardianSocialSecurityNumber(): String = guardianSocialSecurityNumber
    fun setGuardianSocialSecurityNumber(value: String) {
        guardianSocialSecurityNumber = value
        checkIfValid()
    }

    fun getGuardianCellPhoneNumber(): String = guardianCellPhoneNumber
    fun setGuardianCellPhoneNumber(value: String) {
        guardianCellPhoneNumber = value
        checkIfValid()
    }

    fun getGuardianEmail(): String = guardianEmail
    fun setGuardianEmail(value: String) {
        guardianEmail = value
        checkIfValid()
    }

    fun getAcceptMarketing(): Boolean = acceptMarketing
    /**
     * Marketing consent plays no part in validity, so this setter, like the profile image one,
     * does not call checkIfValid.
     */
    fun setAcceptMarketing(acceptMarketing: Boolean) {
        this.acceptMarketing = acceptMarketing
    }

    fun getAcceptTerms(): Boolean = acceptTerms
    fun setAcceptTerms(value: Boolean) {
        acceptTerms = value
        checkIfValid()
    }

    fun getCardHolderProfileImage(): Bitmap? = cardHolderProfileImage
    fun setCardHolderProfileImage(cardHolderProfileImage: Bitmap?) {
        this.cardHolderProfileImage = cardHolderProfileImage
    }

    fun cardLookup() {
        if (isValid.value == false)
            return
        else
            cardLookup(cardNumber, guardianSocialSecurityNumber)
    }

    /**
     * These arguments are sent as given, while the card holder and guardian fields come from this
     * view model's state.
     */
    fun cardRegistration(firstName: String, lastName: String, address: String, zip: String, city: String) {

        if (isValid.value == false)
            return

        AppExecutors.networkIO.execute {
            try {
                // The birth date is sent as its toSimpleDate text with non-digits removed, and a
                // null profile image goes to base64EncodeBitmap as is.
                val data = RegisterCardWithGuardianData(
                        cardNumber,
                        cardHolderFirstName,
                        cardHolderLastName,
                        guardianEmail,
                        address,
                        zip,
                        city,
                        guardianCellPhoneNumber,
                        base64EncodeBitmap(cardHolderProfileImage),
                        acceptMarketing,
                        cardHolderBirthDateString!!.removeNonDigits(),
                        guardianSocialSecurityNumber,
                        firstName,
                        lastName)

                val response = api().ralvanoApi.cardRegistrationGuardian(data).execute()
                // The response, or any exception thrown while building or sending the request, is
                // handed to base-class handlers on this network thread.
                handleRegistrationResponse(response)

            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    private fun checkIfValid() {
        // The birth date must be set and strictly before the current moment, so a future date
        // fails; the names only need to be non-empty.
        val cardHolderIsValid = cardHolderFirstName.length > 0 && cardHolderLastName.length > 0 && cardHolderBirthDate != null && cardHolderBirthDate!!.isBeforeNow
        // Terms acceptance counts toward the guardian check, so unticking it makes the form
        // invalid even when all data is filled in.
        val guardianIsValid = isSocialSecurityNumberValid(guardianSocialSecurityNumber) && guardianCellPhoneNumber.isValidSwedishPhoneNumber() && isEmailValid(guardianEmail) && acceptTerms

        isValid.postValue(cardHolderIsValid && guardianIsValid)
    }


}
