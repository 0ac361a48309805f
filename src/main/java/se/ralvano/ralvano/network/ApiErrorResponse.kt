package se.ralvano.ralvano.network

/**
 * Failed response with an error message and an error code.
 */
data class ApiErrorResponse<T>(val errorMessage: String, val errorCode: Int) : ApiResponse<T>()
