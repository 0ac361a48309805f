package se.ralvano.ralvano.network

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.ralvano.ralvano.App
import se.ralvano.ralvano.Logger

/**
 * Default implementation of [ApiComponent].
 */
object ApiModule : ApiComponent {

    /**
     * Resolved from App.instance on first access to this object, so the application instance must
     * already exist by then.
     */
    val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * OkHttp runs application interceptors in the order added, so the curl printer sees each
     * request after the two earlier interceptors.
     */
    override val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor(connectivityInterceptor)
            .addInterceptor(RetrofitCurlPrinterInterceptor(Logger))
            .build()

    override val gson: Gson = ProvideGson.getInstance()

    /**
     * Property initializers run top to bottom; these must stay below okHttpClient and gson, which
     * getRetrofit reads, or they would be built with uninitialised values.
     */
    override val ralvanoApi: RalvanoApi = getRetrofit(UrlProvider.getBaseUrlRalvanoApi()).create(RalvanoApi::class.java)

    override val virtualQueueApi: VirtualQueueApi = getRetrofit(UrlProvider.getBaseUrlVqApi()).create(VirtualQueueApi::class.java)

    private fun getRetrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
}
