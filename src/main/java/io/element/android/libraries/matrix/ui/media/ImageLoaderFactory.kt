package io.element.android.libraries.matrix.ui.media

import android.content.Context
import coil3.network.NetworkFetcher
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import okhttp3.OkHttpClient

/**
 * What [DefaultImageLoaderHolder] builds its image loaders from: the app's context, and the fetcher that loads images at
 * web addresses through the app's OkHttp client (its user agent and logging interceptors).
 */
class ImageLoaderFactory(
    val context: Context,
    okHttpClient: OkHttpClient,
) {
    val networkFetcherFactory: NetworkFetcher.Factory = OkHttpNetworkFetcherFactory(callFactory = { okHttpClient })

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val okHttpClient: Provider<out OkHttpClient>,
    ) : Factory<ImageLoaderFactory> {
        override fun invoke(): ImageLoaderFactory = ImageLoaderFactory(context.invoke(), okHttpClient.invoke())
    }
}
