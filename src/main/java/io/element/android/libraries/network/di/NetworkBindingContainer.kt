package io.element.android.libraries.network.di

import dev.zacsweers.metro.internal.Factory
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
}
