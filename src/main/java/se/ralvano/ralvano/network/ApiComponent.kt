/*
 * Declares the Retrofit service interfaces, HTTP client and Gson instance that callers obtain
 * through one component.
 */
package se.ralvano.ralvano.network

import com.google.gson.Gson
import okhttp3.OkHttpClient

/**
 * Provides necessary dependencies
 */
interface ApiComponent {
    val ralvanoApi: RalvanoApi
    val virtualQueueApi: VirtualQueueApi
    val okHttpClient: OkHttpClient
    val gson: Gson
}
