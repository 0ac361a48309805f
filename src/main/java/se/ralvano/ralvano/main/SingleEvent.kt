package se.ralvano.ralvano.main

/**
 * Wraps a LiveData value that must be handled only once, e.g. after a configuration change.
 */
class SingleEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null
        else {
            hasBeenHandled = true
            content
        }
}
