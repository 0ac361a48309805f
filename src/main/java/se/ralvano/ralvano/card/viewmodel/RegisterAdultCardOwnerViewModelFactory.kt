/*
 * Builds a RegisterAdultCardOwnerViewModel from the given application and card number, whatever
 * model class is requested, and casts it to that type.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RegisterAdultCardOwnerViewModelFactory(private val application: Application, private val cardNumber: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RegisterAdultCardOwnerViewModel(cardNumber, application) as T
    }
}
