package se.ralvano.ralvano.network

import androidx.lifecycle.LiveData
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit [CallAdapter] that wraps the result in a [LiveData] object.
 *
 * @param R Type of the resource's data.
 */
class LiveDataCallAdapter<R>(private val responseBodyType: Type) :
    CallAdapter<R, LiveData<ApiResponse<R>>> {

    /**
     * Retrofit deserializes the body as this type, the inner parameter of ApiResponse, not as
     * LiveData.
     */
    override fun responseType(): Type {
        return responseBodyType
    }
    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> =
        callToLiveData(call)

    /**
     * Enqueues the call once, when the LiveData first gets an active observer, and posts its
     * outcome.
     */
    private fun callToLiveData(call: Call<R>): LiveData<ApiResponse<R>> =
        object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            postValue(ApiResponse.create(throwable))
                        }
                    })
                }
            }
        }
}
