package se.ralvano.ralvano.network

import android.content.Context
import se.ralvano.ralvano.R

/**
 * This class provides the base URLs of the APIs, read from string resources.
 */
object UrlProvider {

    lateinit var baseUrlRalvanoApi: String
    lateinit var baseUrlVqApi: String

    /**
     * Must run before either URL is read. Reading a lateinit property before that throws.
     */
    fun init(context: Context) {
        baseUrlRalvanoApi = context.getString(R.string.base_url_ralvano_api)
        baseUrlVqApi = context.getString(R.string.base_url_vq_api)
    }
}
