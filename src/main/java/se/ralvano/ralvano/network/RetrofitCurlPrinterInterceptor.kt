/*
 * Logs each outgoing request as a curl command between start and end markers, then passes the
 * request on unchanged.
 */
package se.ralvano.ralvano.network

import okhttp3.Interceptor
import okhttp3.Response
import se.ralvano.ralvano.Logger

class RetrofitCurlPrinterInterceptor(
    private val logger: Logger
): Interceptor {
    private val generator = RetrofitCurlGenerator()
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        logger.i { "==> CURL COMMAND: ${request.url()}" }
        logger.i { " ${generator.curlCommandForRequest(request)}\n" }
        logger.i { "==> END CURL COMMAND" }
        // Logging happens before the call proceeds, so failing requests are still logged.
        return chain.proceed(request)
    }
}
