package io.element.android.libraries.network.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.interceptors.UserAgentInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

/** The network pieces the graph provides: the HTTP logger, whose lines go to the app's log. */
object NetworkBindingContainer {
    fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor { message ->
        Timber.tag("OkHttp").d(message)
    }

    class ProvidesHttpLoggingInterceptorMetroFactory : Factory<HttpLoggingInterceptor> {
        override fun invoke(): HttpLoggingInterceptor = providesHttpLoggingInterceptor()

        companion object {
            @JvmField val INSTANCE = ProvidesHttpLoggingInterceptorMetroFactory()
        }
    }

    /** The app's one HTTP client: it sends the app's user agent and logs its traffic as the app's settings ask. */
    fun providesOkHttpClient(
        userAgentInterceptor: UserAgentInterceptor,
        dynamicHttpLoggingInterceptor: DynamicHttpLoggingInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(dynamicHttpLoggingInterceptor)
        .build()

    class ProvidesOkHttpClientMetroFactory(
        private val userAgentInterceptor: Provider<out UserAgentInterceptor>,
        private val dynamicHttpLoggingInterceptor: Provider<DynamicHttpLoggingInterceptor>,
    ) : Factory<OkHttpClient> {
        override fun invoke(): OkHttpClient = providesOkHttpClient(userAgentInterceptor(), dynamicHttpLoggingInterceptor())
    }
}
