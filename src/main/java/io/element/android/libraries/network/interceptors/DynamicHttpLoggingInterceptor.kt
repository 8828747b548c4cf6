package io.element.android.libraries.network.interceptors

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.tracing.LogLevel
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the app's HTTP traffic at the detail the app's log level asks for (the level kept in the app's settings, INFO
 * when none is kept, as the app's own log reads it): TRACE the bodies, DEBUG the headers, INFO one line per call,
 * anything else nothing. The level is read on each request, so a change in the settings takes effect at the next one.
 */
class DynamicHttpLoggingInterceptor(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val loggingInterceptor: HttpLoggingInterceptor,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val logLevel = runBlocking { appPreferencesStore.getTracingLogLevelFlow().first() }
        val level = when (logLevel) {
            LogLevel.TRACE -> HttpLoggingInterceptor.Level.BODY
            LogLevel.DEBUG -> HttpLoggingInterceptor.Level.HEADERS
            LogLevel.INFO -> HttpLoggingInterceptor.Level.BASIC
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
