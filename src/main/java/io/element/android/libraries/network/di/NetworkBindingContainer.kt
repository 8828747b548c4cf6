package io.element.android.libraries.network.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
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

    /** The app's one HTTP client, logging its traffic as the app's settings ask. */
    fun providesOkHttpClient(dynamicHttpLoggingInterceptor: DynamicHttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(dynamicHttpLoggingInterceptor).build()

    /** The graph's first provider is an R8-merged one built from the user agent that no class in the tree stands for yet. */
    class ProvidesOkHttpClientMetroFactory(
        @Suppress("unused") private val fromUserAgent: Provider<*>,
        private val dynamicHttpLoggingInterceptor: Provider<DynamicHttpLoggingInterceptor>,
    ) : Factory<OkHttpClient> {
        override fun invoke(): OkHttpClient = providesOkHttpClient(dynamicHttpLoggingInterceptor())
    }
}
