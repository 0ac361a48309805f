/*
 * Marker interface whose companion exposes itself through instance.
 */
package se.ralvano.ralvano.today.model

interface AddFavourite {
    companion object {
        val instance: Companion = this
    }
}
