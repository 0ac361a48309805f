/*
 * Turns a Retrofit result or a thrown error into a success carrying the body or an error carrying
 * a message and a code. Callers pick the create overload that matches what they received.
 */
package se.ralvano.ralvano.network

import retrofit2.Response

/**
 * Common class used by API responses.
 * @param <T> the type of the response object
 */
@Suppress("unused") // T is used in extending classes
sealed class ApiResponse<T> {
    companion object {
        private val DEFAULT_ERROR_MESSAGE by lazy { "Unknown error." }
        private val EMPTY_RESPONSE_ERROR_MESSAGE by lazy { "Empty response." }
        private val DEFAULT_ERROR_CODE by lazy { 0 }

        /**
         * Exceptions have no HTTP status, so the code is always 0 and the message falls back to
         * "Unknown error." when the throwable has none.
         */
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(
                error.message ?: DEFAULT_ERROR_MESSAGE, // Error message.
                DEFAULT_ERROR_CODE) // Error code.
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 2xx with a null body or status 204 counts as an error, e.g. 204 No Content
                // gives ApiErrorResponse("Empty response.", 204).
                if (body == null || response.code() == 204) {
                    ApiErrorResponse(
                        EMPTY_RESPONSE_ERROR_MESSAGE, // Error message.
                        response.raw().code()) // Error code.
                } else {
                    ApiSuccessResponse(body)
                }
            } else {
                // The error body stream can be read only once, so it is read here into a local. It
                // falls back to the reason phrase, then to the default: a 404 with an empty body
                // and reason "Not Found" yields ApiErrorResponse("Not Found", 404).
                var errorMessage: String? = response.errorBody()?.string()

                if (errorMessage.isNullOrEmpty()) {
                    errorMessage = response.message()
                }
                ApiErrorResponse(
                        errorMessage ?: DEFAULT_ERROR_MESSAGE,
                        response.raw().code())
            }
        }
    }
}
