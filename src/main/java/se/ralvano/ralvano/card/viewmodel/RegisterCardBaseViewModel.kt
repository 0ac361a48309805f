/*
 * Base view model for card registration screens. It runs the card lookup, card information and
 * registration requests on the network executor and turns each outcome into a CardResponseResult
 * written to networkResult. A successful body becomes LookUpWentWell, CardRegistrationWentWell or
 * CardNotRegistered. AllWentWell is posted only after a database insert on the disk executor. HTTP
 * failures, empty bodies and exceptions all end in parseNetworkError. It also provides the field
 * validators and the photo encoding used by subclasses.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern
import retrofit2.Response
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.R
import se.ralvano.ralvano.removeNonDigits
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.CardRegistrationResponse
import se.ralvano.ralvano.card.model.ErrorBody
import se.ralvano.ralvano.card.model.SeasonCardLookUpResponse
import se.ralvano.ralvano.card.model.squash
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.AllWentWell
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.CardNotRegistered
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.CardRegistrationWentWell
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.LookUpWentWell
import se.ralvano.ralvano.card.viewmodel.CardResponseResult.NetworkError
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.StatusCode
import se.ralvano.ralvano.network.api

open class RegisterCardBaseViewModel(val cardNumber: String, application: Application) : AndroidViewModel(application) {

    internal val ralvanoDatabase = RalvanoDatabase.getInstance(application)

    /**
     * Results are only written through AppExecutors.mainThread, because LiveData.setValue must run
     * on the main thread.
     */
    var networkResult: MutableLiveData<CardResponseResult> = MutableLiveData()

    private val emailRegex: Pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")

    /**
     * The card number and social security number are taken as arguments, so callers choose which
     * values to send. execute() blocks, which is why the call runs on networkIO.
     */
    fun cardLookup(cardNumber: String, socialSecurityNumber: String) {
        AppExecutors.networkIO.execute {
            try {
                val response = api().ralvanoApi.cardLookup(cardNumber, socialSecurityNumber).execute()
                handleLookupResponse(response)
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    fun cardInfo() {
        AppExecutors.networkIO.execute {
            try {
                val response = api().ralvanoApi.cardInformation(cardNumber).execute()
                // A failed HTTP status goes to parseNetworkError with no response attached, so
                // only the status code picks the message.
                if (response.isSuccessful) {
                    val cardInfoResponse = response.body()
                    handleCardInfo(cardInfoResponse)
                } else parseNetworkError(response.code(), null, null)
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    private fun handleCardInfo(cardInfoResponse: CardInfoResponse?) {
        if (cardInfoResponse == null) {
            // A successful response with an empty body is reported as the generic error.
            parseNetworkError(StatusCode.GENERIC.code, null, null)
        } else {
            // A card with no cardHolder is reported as CardNotRegistered with its card number. A
            // card that has a holder is stored first and reported later.
            if (cardInfoResponse.cardHolder != null) {
                saveToDb(cardInfoResponse)
            } else {
                AppExecutors.mainThread.execute {
                    networkResult.value = CardNotRegistered(cardInfoResponse.cardInfo.number)
                }
            }
        }
    }

    internal fun handleRegistrationResponse(response: Response<CardRegistrationResponse>) {
        if (response.isSuccessful) handleRegistrationSuccess(response)
        else parseNetworkError(response.code(), null, response)
    }

    private fun handleRegistrationSuccess(response: Response<CardRegistrationResponse>) {
        val data = response.body()
        // A successful response with no body falls back to the generic error. Retrofit gives a
        // successful response no error body, so the generic message is not replaced.
        data?.let {
            AppExecutors.mainThread.execute {
                networkResult.value = CardRegistrationWentWell(data)
            }
        } ?: parseNetworkError(StatusCode.GENERIC.code, null, response)
    }

    internal fun handleLookupResponse(response: Response<SeasonCardLookUpResponse>) {
        if (response.isSuccessful) handleLookupSuccess(response)
        else parseNetworkError(response.code(), response, null)
    }

    private fun handleLookupSuccess(response: Response<SeasonCardLookUpResponse>) {
        val data = response.body()
        data?.let {
            AppExecutors.mainThread.execute {
                networkResult.value = LookUpWentWell(data.lookUpData)
            }
        } ?: parseNetworkError(StatusCode.GENERIC.code, response, null)
    }

    /**
     * NoConnectionException maps to the no-connection message. Any other exception gets the
     * generic message, including exceptions thrown by the response handlers inside the callers'
     * try blocks.
     */
    internal fun handleException(exception: Exception) {
        if (exception is NoConnectionException) parseNetworkError(StatusCode.NO_INTERNET_CONNECTION.code, null, null)
        else parseNetworkError(StatusCode.GENERIC.code, null, null)
    }

    /**
     * The status code picks a default string: 404 gives the not-found text, the no-connection code
     * gives its own text, and any other code gives the generic text. If a response is passed and
     * has an error body, that body is parsed as ErrorBody and its message replaces the default.
     * For example, a 404 lookup whose body carries a message shows that message instead of the
     * not-found text.
     */
    private fun parseNetworkError(code: Int, lookUpResponse: Response<SeasonCardLookUpResponse>?, cardRegistrationResponse: Response<CardRegistrationResponse>?) {
        var message: String =
                when (code) {
                    StatusCode.NOT_FOUND.code -> getApplication<Application>().getString(R.string.card_owner_network_error_404)
                    StatusCode.NO_INTERNET_CONNECTION.code -> getApplication<Application>().getString(R.string.network_error_message_no_connection)
                    else -> getApplication<Application>().getString(R.string.card_owner_network_error_generic)
                }
        lookUpResponse?.errorBody()?.charStream()?.let { message = Gson().fromJson(it, ErrorBody::class.java).message }
        cardRegistrationResponse?.errorBody()?.charStream()?.let {
            message = Gson().fromJson(it, ErrorBody::class.java).message
        }
        AppExecutors.mainThread.execute {
            networkResult.value = NetworkError(message)
        }
    }

    /**
     * The insert runs on diskIO before AllWentWell is posted, so observers only hear of success
     * once the row is written. A null response or a missing cardHolder posts nothing.
     */
    private fun saveToDb(cardInfoResponse: CardInfoResponse?) {
        if (cardInfoResponse != null) {
            cardInfoResponse.cardHolder?.let {
                val cardInfoDatabase = squash(cardInfoResponse)!!
                AppExecutors.diskIO.execute {
                    ralvanoDatabase.cardInfoDatabaseDao().insert(cardInfoDatabase)
                    AppExecutors.mainThread.execute {
                        networkResult.value = AllWentWell(cardInfoResponse.cardInfo.type)
                    }
                }
            }
        }
    }

    /**
     * Only digits are counted, so separators are allowed: "1234 5678-9012" strips to 12 digits and
     * passes, while a 10-digit number fails.
     */
    internal fun isSocialSecurityNumberValid(socialSecurityNumber: String): Boolean =
            socialSecurityNumber.removeNonDigits().length == 12

    /**
     * The empty check comes first, so an empty field is invalid without running the regex.
     */
    internal fun isEmailValid(email: String): Boolean =
            !TextUtils.isEmpty(email) && emailRegex.matcher(email).matches()

    /**
     * The bitmap is compressed to JPEG at quality 80 and encoded with Base64.DEFAULT, which breaks
     * the output into lines. A null bitmap yields an empty string.
     */
    internal fun base64EncodeBitmap(bitmap: Bitmap?): String {
        if (bitmap != null) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            return Base64.encodeToString(byteArray, Base64.DEFAULT)
        }
        return ""
    }

}
