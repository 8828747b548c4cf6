package io.element.android.libraries.network

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import okhttp3.OkHttpClient

/**
 * The graph's binding over the app's one HTTP client (with its user agent and logging); no compiled back end asks it
 * for a Retrofit client, so it builds none.
 */
class RetrofitFactory(
    private val okHttpClient: Provider<out OkHttpClient>,
) {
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
