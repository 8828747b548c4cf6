package io.element.android.libraries.matrix.ui.media

import coil3.ImageLoader
import coil3.Uri
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.memory.MemoryCache
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver

/**
 * One image loader per signed-in session, each with its own memory and disk cache of decoded images; a session's
 * loader is shut down once the session is removed.
 */
class DefaultImageLoaderHolder(
    private val imageLoaderFactory: ImageLoaderFactory,
    sessionObserver: DefaultSessionObserver,
) {
    private val context = imageLoaderFactory.context
    private val loaders = mutableMapOf<SessionId, ImageLoader>()

    init {
        sessionObserver.addListener(object : SessionListener {
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) = remove(SessionId(userId))
        })
    }

    fun get(client: RustMatrixClient): ImageLoader = synchronized(loaders) {
        loaders.getOrPut(client.sessionId) { build("image_cache/" + client.sessionId.value.hashCode().toUInt(), client) }
    }

    private val notLoggedInLoader by lazy { build(null) }

    /** The loader used while no session is signed in: one instance, without a session's disk cache. */
    fun getNotLoggedInImageLoader(): ImageLoader = notLoggedInLoader

    /** A loader of images at web addresses, and of the session's media files ([MediaRequestData]) when [client] is given. */
    private fun build(cacheDirectory: String?, client: RustMatrixClient? = null): ImageLoader = ImageLoader.Builder(context)
        .components {
            add(imageLoaderFactory.networkFetcherFactory, Uri::class)
            client?.let { add(MediaRequestDataFetcher.Factory(it)) }
        }
        .memoryCache { MemoryCache.Builder().maxSizePercent(context).build() }
        .apply { cacheDirectory?.let { diskCache { DiskCache.Builder().directory(context.cacheDir.resolve(it)).build() } } }
        .build()

    fun remove(sessionId: SessionId) {
        synchronized(loaders) { loaders.remove(sessionId) }?.shutdown()
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val imageLoaderFactory: Provider<out ImageLoaderFactory>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
    ) : Factory<DefaultImageLoaderHolder> {
        override fun invoke(): DefaultImageLoaderHolder = DefaultImageLoaderHolder(imageLoaderFactory.invoke(), sessionObserver.invoke())
    }
}
