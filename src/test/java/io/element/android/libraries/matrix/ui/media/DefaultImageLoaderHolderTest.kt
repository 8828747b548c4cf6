/*
 * Checks that the not-logged-in image loader from DefaultImageLoaderHolder fetches web images
 * through the OkHttpClient handed to ImageLoaderFactory. The client stamps a User-Agent header on
 * every request, and MockWebServer reports the header it received.
 */
package io.element.android.libraries.matrix.ui.media

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import coil3.request.ImageRequest
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DefaultImageLoaderHolderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `an image at a web address is fetched through the app's OkHttp client`() = runBlocking<Unit> {
        // The header is what marks a request as having passed through this client.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", "TeamChat/test").build()) }
            .build()
        val holder = DefaultImageLoaderHolder(
            ImageLoaderFactory(context, client),
            DefaultSessionObserver(DatabaseSessionStore(context), CoroutineScope(SupervisorJob()), CoroutineDispatchers()),
        )
        val server = MockWebServer()
        server.start()
        try {
            // The test only inspects the request the server received, so the body never needs to
            // decode as an image.
            server.enqueue(MockResponse.Builder().addHeader("Content-Type", "image/png").body("not really a png").build())
            holder.getNotLoggedInImageLoader().execute(ImageRequest.Builder(context).data(server.url("/avatar.png").toString()).build())
            // takeRequest waits up to 5 s and returns null if nothing arrived, which makes the
            // assertion fail.
            assertEquals("TeamChat/test", server.takeRequest(5, TimeUnit.SECONDS)?.headers?.get("User-Agent"))
        } finally {
            // Closing in finally shuts the server down even when the assertion fails.
            server.close()
        }
    }
}
