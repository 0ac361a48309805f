/*
 * An IOException subtype that carries only a message.
 */
package se.ralvano.ralvano.network

import java.io.IOException

class NoConnectionException(message: String) : IOException(message)
