package io.element.android.libraries.network.interceptors

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.logLevelKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the app's HTTP traffic at the detail the log level kept in the app's settings asks for: TRACE the bodies,
 * DEBUG the headers, INFO one line per call, anything else (or none kept) nothing. The level is read on each
 * request, so a change in the settings takes effect at the next one.
 */
class DynamicHttpLoggingInterceptor(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val loggingInterceptor: HttpLoggingInterceptor,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val logLevel = runBlocking { appPreferencesStore.store.data.first()[logLevelKey] }
        val level = when (logLevel) {
            "TRACE" -> HttpLoggingInterceptor.Level.BODY
            "DEBUG" -> HttpLoggingInterceptor.Level.HEADERS
            "INFO" -> HttpLoggingInterceptor.Level.BASIC
            else -> return chain.proceed(chain.request())
        }
        loggingInterceptor.level = level
        return loggingInterceptor.intercept(chain)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val loggingInterceptor: Provider<out HttpLoggingInterceptor>,
    ) : Factory<DynamicHttpLoggingInterceptor> {
        override fun invoke(): DynamicHttpLoggingInterceptor = DynamicHttpLoggingInterceptor(appPreferencesStore.invoke(), loggingInterceptor.invoke())
    }
}
