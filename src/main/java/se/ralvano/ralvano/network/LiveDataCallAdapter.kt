package se.ralvano.ralvano.network

import androidx.lifecycle.LiveData
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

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
}
