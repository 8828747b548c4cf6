/*
 * Builds the app's HTTP client through NetworkBindingContainer, using a real user-agent
 * interceptor and a logging interceptor. It sends one request to a local MockWebServer. It then
 * checks that the User-Agent header the server recorded equals the string the provider returns.
 */
package io.element.android.libraries.network.di

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.interceptors.UserAgentInterceptor
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkBindingContainerTest {
    @Test
    fun `the app's HTTP client sends the app's user agent`() {
        // The build metadata is given positionally. The provider combines it with the SDK metadata
        // to form the header value.
        val userAgentProvider = DefaultUserAgentProvider(BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.2.3", 7), RustSdkMetadata())
        val preferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(ApplicationProvider.getApplicationContext()))
        val client = NetworkBindingContainer.providesOkHttpClient(
            UserAgentInterceptor(userAgentProvider),
            DynamicHttpLoggingInterceptor(preferences, NetworkBindingContainer.providesHttpLoggingInterceptor()),
        )
        // `use` shuts the server down even when the assertion throws.
        MockWebServer().use { server ->
            server.start()
            // A single queued response answers the single call below.
            server.enqueue(MockResponse.Builder().body("ok").build())
            // Reading and closing the body finishes the exchange before the recorded request is
            // taken.
            client.newCall(Request.Builder().url(server.url("/x")).build()).execute().use { it.body.string() }
            // The provider is called again here, so the comparison assumes provide() returns the
            // same string on each call.
            assertEquals(userAgentProvider.provide(), server.takeRequest().headers["User-Agent"])
        }
    }
}
