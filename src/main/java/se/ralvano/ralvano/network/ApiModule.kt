/*
 * Builds one shared OkHttp client and Gson instance and uses them to create the two Retrofit
 * services, each against its own base URL. Every request passes through status logging, an offline
 * check and a curl printer, in that order. api() hands out this singleton.
 */
package se.ralvano.ralvano.network

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.ralvano.ralvano.App
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.isNetworkAvailable

/**
 * Default implementation of [ApiComponent].
 */
object ApiModule : ApiComponent {

    /**
     * This runs when ApiModule is first touched, so App.instance has to be usable by then.
     */
    val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Logs the status line of each response.
     */
    private val interceptor = Interceptor { chain ->
        chain.proceed(chain.request()).also { response ->
            Logger.d { "<-- ${response.code()} ${response.message()} ${response.request().url()}" }
        }
    }

    /**
     * Fails the call with NoConnectionException, before it is sent, when no network is available.
     */
    private val connectivityInterceptor = Interceptor { chain ->
        if (!connectivityManager.isNetworkAvailable())
            // The logging interceptor was added first and wraps this one, so an offline call
            // throws through it and no status line is logged.
            throw NoConnectionException("No internet connection.")
        chain.proceed(chain.request())
    }

    /**
     * OkHttp runs application interceptors in the order they were added, so the curl printer only
     * sees requests that passed the connectivity check.
     */
    override val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor(connectivityInterceptor)
            .addInterceptor(RetrofitCurlPrinterInterceptor(Logger))
            .build()

    override val gson: Gson = ProvideGson.instance

    /**
     * Object properties initialise top to bottom, so okHttpClient and gson must stay declared
     * above these services, which read them through getRetrofit.
     */
    override val ralvanoApi: RalvanoApi = getRetrofit(UrlProvider.baseUrlRalvanoApi).create(RalvanoApi::class.java)

    override val virtualQueueApi: VirtualQueueApi = getRetrofit(UrlProvider.baseUrlVqApi).create(VirtualQueueApi::class.java)

    private fun getRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
}

fun api(): ApiComponent = ApiModule
