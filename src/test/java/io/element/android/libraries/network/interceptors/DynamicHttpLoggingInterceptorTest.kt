/*
 * Checks that DynamicHttpLoggingInterceptor chooses its logging detail from the stored log level
 * at the time of each call. The logger lambda collects every line into a list. Each phase clears
 * the list, writes a level straight into the preferences DataStore, makes one call and inspects
 * the lines. With no stored level, the request line appears without headers. DEBUG adds headers
 * but not the body, and TRACE adds the body.
 */
package io.element.android.libraries.network.interceptors

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.logLevelKey
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicHttpLoggingInterceptorTest {
    @Test
    fun `the traffic is logged at the detail the stored log level asks for, and at INFO's without one, as the app's log`() = runBlocking {
        val app: Application = ApplicationProvider.getApplicationContext()
        val preferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(app))
        val lines = mutableListOf<String>()
        val client = OkHttpClient.Builder()
            .addInterceptor(DynamicHttpLoggingInterceptor(preferences, HttpLoggingInterceptor { lines += it }))
            .build()
        val server = MockWebServer()
        server.start()
        try {
            // The helper enqueues a fresh response on every call, because each queued response
            // answers only one request.
            fun call() {
                server.enqueue(MockResponse.Builder().addHeader("X-Probe", "1").body("the body").build())
                client.newCall(Request.Builder().url(server.url("/x")).build()).execute().use { it.body.string() }
            }
            call()
            assertTrue(lines.any { it.startsWith("--> GET") })
            // With no stored level, the probe header must be missing, so the output stays at
            // request and response lines only.
            assertTrue(lines.none { it == "X-Probe: 1" })

            lines.clear()
            // edit suspends until the new value is written, so the very next call already sees
            // DEBUG.
            preferences.store.edit { it[logLevelKey] = "DEBUG" }
            call()
            assertTrue(lines.any { it == "X-Probe: 1" })
            // At DEBUG, header lines appear exactly as "X-Probe: 1", but the body text does not.
            assertTrue(lines.none { it == "the body" })

            lines.clear()
            preferences.store.edit { it[logLevelKey] = "TRACE" }
            call()
            // At TRACE, the body is logged as its own line.
            assertTrue(lines.any { it == "the body" })
        } finally {
            // Runs even when an assertion throws, so the server never outlives the test.
            server.close()
        }
    }
}
