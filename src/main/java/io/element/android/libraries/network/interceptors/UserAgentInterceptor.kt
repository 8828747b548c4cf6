/*
 * Sets the User-Agent header on each request that passes through the HTTP client's chain, using
 * the string from DefaultUserAgentProvider; MetroFactory builds the interceptor from the graph's
 * provider.
 */
package io.element.android.libraries.network.interceptors

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the app's user agent with each request of the app's HTTP client. */
class UserAgentInterceptor(
    private val userAgentProvider: DefaultUserAgentProvider,
) : Interceptor {
    /**
     * OkHttp requests can't be changed, so the request is rebuilt. header() replaces any
     * User-Agent already set, and the provider's string is computed once and reused.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgentProvider.provide()).build())

    class MetroFactory(
        private val userAgentProvider: Provider<out DefaultUserAgentProvider>,
    ) : Factory<UserAgentInterceptor> {
        // Resolves the provider on each call, so each invoke gives a new interceptor.
        override fun invoke(): UserAgentInterceptor = newInstance(userAgentProvider())

        companion object {
            fun create(userAgentProvider: Provider<out DefaultUserAgentProvider>) = MetroFactory(userAgentProvider)

            fun newInstance(userAgentProvider: DefaultUserAgentProvider) = UserAgentInterceptor(userAgentProvider)
        }
    }
}
