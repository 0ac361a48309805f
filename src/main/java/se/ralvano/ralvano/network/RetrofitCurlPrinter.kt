/*
 * Renders a request body as text by writing it into an in-memory buffer.
 */
package se.ralvano.ralvano.network

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.RequestBody
import okio.Buffer

private val UTF8 = Charset.forName("UTF-8")

@Throws(IOException::class)
fun RequestBody.toCommand(): String {
    val buffer = Buffer()
    writeTo(buffer)
    // Falls back to UTF-8 when no charset is declared.
    val charset: Charset? = contentType()?.charset(UTF8) ?: UTF8
    return buffer.readString(charset!!)
}
