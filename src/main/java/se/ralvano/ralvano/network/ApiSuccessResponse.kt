package se.ralvano.ralvano.network

/**
 * Successful response carrying the response body.
 */
data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
