/*
 * Looks up a card number over the network on a background executor and reports the outcome through
 * networkResult. A successful response with a card holder is stored in the local database before
 * success is posted. A response without a holder is posted as not registered. HTTP failures,
 * exceptions and empty bodies become a localized error message. Every write to networkResult is
 * sent to the main thread executor.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.squash
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.network.NoConnectionException
import se.ralvano.ralvano.network.StatusCode
import se.ralvano.ralvano.network.api

class CardOwnerConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    internal val ralvanoDatabase = RalvanoDatabase.getInstance(application)
    var networkResult = MutableLiveData<ResponseResult>()
    var cardNumber: String? = null

    fun getCardInfo(cardNumber: String?) {
        // A null number returns at once and posts no result, so observers see no change.
        cardNumber ?: return
        AppExecutors.networkIO.execute {
            try {
                // This is a blocking call, which is why it runs on networkIO and not on the
                // caller's thread.
                val response = api().ralvanoApi.cardInformation(cardNumber).execute()
                when {
                    response.isSuccessful -> parseCardInfo(response.body())
                    else -> parseNetworkError(response.code())
                }
            } catch (e: Exception) {
                // Only connectivity failures get their own message. Any other exception, including
                // one thrown further down in parseCardInfo or saveToDb, falls back to the generic
                // code.
                if (e is NoConnectionException) {
                    parseNetworkError(StatusCode.NO_INTERNET_CONNECTION.code)
                } else {
                    parseNetworkError(StatusCode.GENERIC.code)
                }
            }
        }
    }

    private fun parseCardInfo(cardInfoResponse: CardInfoResponse?) {
        // A successful response with an empty body is handled like a generic failure.
        if (cardInfoResponse == null) {
            parseNetworkError(StatusCode.GENERIC.code)
            return
        }

        // A holder means the card is owned and is saved. Without one, the number and type are
        // reported as not registered.
        if (cardInfoResponse.cardHolder != null) {
            saveToDb(cardInfoResponse)
        } else {
            AppExecutors.mainThread.execute {
                networkResult.value =
                    ResponseResult.CardNotRegistered(
                        cardInfoResponse.cardInfo.number,
                        cardInfoResponse.cardInfo.type
                    )
            }
        }
    }

    private fun parseNetworkError(code: Int) {
        // Only 404 and the no-connection code have their own strings. For example, a 500 response
        // gets the generic card-owner error.
        val message = when (code) {
            StatusCode.NOT_FOUND.code -> getApplication<Application>().getString(R.string.card_owner_network_error_404)
            StatusCode.NO_INTERNET_CONNECTION.code ->
                getApplication<Application>().getString(R.string.network_error_message_no_connection)
            else -> getApplication<Application>().getString(R.string.card_owner_network_error_generic)
        }

        // LiveData's value setter must run on the main thread, so the result is posted through
        // mainThread.
        AppExecutors.mainThread.execute { networkResult.value = ResponseResult.NetworkError(message) }

    }

    private fun saveToDb(cardInfoResponse: CardInfoResponse?) {
        // This repeats the holder check from parseCardInfo. If the check fails, nothing is posted.
        if (cardInfoResponse != null && cardInfoResponse.cardHolder != null) {
            // If squash returns null, the !! throws. This still runs inside getCardInfo's try
            // block, so the error surfaces as the generic network error.
            val cardInfoDatabase = squash(cardInfoResponse)!!
            AppExecutors.diskIO.execute {
                ralvanoDatabase.cardInfoDatabaseDao().insert(cardInfoDatabase)
                // Success is posted only after the insert has run, so observers that read the
                // database next will find the card.
                AppExecutors.mainThread.execute {
                    networkResult.value = ResponseResult.AllWentWell(cardInfoResponse.cardInfo.type)
                }
            }
        }
    }
}
