/*
 * Named status codes; 0 and -1 are not HTTP codes.
 */
package se.ralvano.ralvano.network

/**
 * Common status codes.
 */
enum class StatusCode(val code: Int) {
    NOT_FOUND(404),

    NO_INTERNET_CONNECTION(0),

    GENERIC(-1)
}
