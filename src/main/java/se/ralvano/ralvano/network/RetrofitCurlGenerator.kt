/*
 * Turns an OkHttp request into a curl command string by growing an immutable ShellCommand: the
 * method, each header, the body's type, length and text, then the URL.
 */
package se.ralvano.ralvano.network

import okhttp3.Request

class RetrofitCurlGenerator {
    fun curlCommandForRequest(request: Request): String {
        var ret = ShellCommand("curl", listOf("-X" to request.method()))
        request.headers().names().forEach {
            ret = ret.argument("-H", "'$it: ${request.header(it)}'")
        }
        val body = request.body()
        if (body != null) {
            if (body.contentType() != null) {
                ret = ret.argument("-H", "'Content-Type: ${body.contentType()}'")
            }
            // contentLength is -1 when the length is unknown, so no header is added then.
            if (body.contentLength() != -1L) {
                ret = ret.argument("-H", "'Content-Length: ${body.contentLength()}'")
            }
            ret = ret.argument("-d" to "'${body.toCommand()}'")
        }
        ret = ret.argument("-i" to "'${request.url()}'")
        return ret.toString()
    }
}
