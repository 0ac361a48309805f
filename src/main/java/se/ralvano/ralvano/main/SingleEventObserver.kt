package se.ralvano.ralvano.main

import androidx.lifecycle.Observer

/**
 * Calls onEvent with the content of each SingleEvent that has not been handled yet.
 */
class SingleEventObserver<T>(private val onEvent: (T) -> Unit) : Observer<SingleEvent<T>> {
    override fun onChanged(event: SingleEvent<T>?) {
        event?.getContentIfNotHandled()?.let(onEvent)
    }
}
