/*
 * Holds the form state for registering an adult card owner and only sends the lookup or
 * registration request when that state is valid. Each setter of a validated field reruns
 * checkIfValid, which posts the combined result to isValid for the UI to observe. The network
 * calls and their responses are handled by the base class, which reports through networkResult.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.card.model.RegisterCardData
import se.ralvano.ralvano.isValidSwedishPhoneNumber
import se.ralvano.ralvano.network.api

class RegisterAdultCardOwnerViewModel(cardNumber: String, application: Application) : RegisterCardBaseViewModel(cardNumber, application) {

    /**
     * Each of the four validated properties reruns the check in its setter, so isValid is
     * recomputed after every edit.
     */
    var socialSecurityNumber: String = ""
        set(value) {
            field = value; checkIfValid()
        }

    var cellPhoneNumber: String = ""
        set(value) {
            field = value; checkIfValid()
        }

    var email: String = ""
        set(value) {
            field = value; checkIfValid()
        }

    /**
     * This field has no checking setter because validity does not depend on it; it is only sent in
     * the registration payload.
     */
    var acceptMarketing = false

    var acceptTerms: Boolean = false
        set(value) {
            field = value; checkIfValid()
        }

    var profileImage: Bitmap? = null

    var isValid: MutableLiveData<Boolean> = MutableLiveData(false)

    fun cardLookup() {
        // The request is skipped while the form is invalid; otherwise the base lookup runs with
        // this owner's card and social security numbers.
        if (isValid.value == false) {
            return
        } else {
            cardLookup(cardNumber, socialSecurityNumber)
        }
    }

    fun cardRegistration(firstName: String, lastName: String, address: String, zip: String, city: String) {
        if (isValid.value == false) {
            return
        } else {
            AppExecutors.networkIO.execute {
                try {
                    // A null profileImage is sent as an empty string by base64EncodeBitmap.
                    val payload = RegisterCardData(cardNumber, socialSecurityNumber, firstName, lastName, email, address, zip, city, cellPhoneNumber, base64EncodeBitmap(profileImage), acceptMarketing)
                    val response = api().ralvanoApi.cardRegistration(payload).execute()
                    handleRegistrationResponse(response)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    /**
     * All four checks must pass; postValue delivers the result on the main thread, so the setters
     * may be called from any thread.
     */
    private fun checkIfValid() =
        isValid.postValue(isSocialSecurityNumberValid(socialSecurityNumber)
                && cellPhoneNumber.isValidSwedishPhoneNumber()
                && isEmailValid(email)
                && acceptTerms)
}
