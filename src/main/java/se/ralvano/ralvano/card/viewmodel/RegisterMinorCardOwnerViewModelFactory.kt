/*
 * Builds a RegisterMinorCardOwnerViewModel from the stored card number and application, ignoring
 * the requested class, so callers must request that type.
 */
package se.ralvano.ralvano.card.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RegisterMinorCardOwnerViewModelFactory(private val application: Application, private val cardNumber: String) : ViewModelProvider.Factory
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        return RegisterMinorCardOwnerViewModel(cardNumber, application) as T
    }
}
