package io.element.android.libraries.network

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit clients of the app's HTTP back ends: each talks to its base URL through the app's one HTTP
 * client (the graph's, with its user agent and logging), which is only built once a client is.
 */
class RetrofitFactory(
    private val okHttpClient: Provider<out OkHttpClient>,
) {
    fun create(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callFactory { request -> okHttpClient.invoke().newCall(request) }
        .build()

    class MetroFactory(
        private val okHttpClient: Provider<out OkHttpClient>,
    ) : Factory<RetrofitFactory> {
        override fun invoke(): RetrofitFactory = newInstance(okHttpClient)

        companion object {
            fun create(okHttpClient: Provider<out OkHttpClient>) = MetroFactory(okHttpClient)

            fun newInstance(okHttpClient: Provider<out OkHttpClient>) = RetrofitFactory(okHttpClient)
        }
    }
}
