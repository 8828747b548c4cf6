package io.element.android.libraries.matrix.ui.media

import android.content.Context
import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.memory.MemoryCache
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * One image loader per signed-in session, each with its own memory and disk cache of decoded images.
 */
class DefaultImageLoaderHolder(
    @ApplicationContext private val context: Context,
) {
    private val loaders = mutableMapOf<SessionId, ImageLoader>()

    fun get(client: RustMatrixClient): ImageLoader = synchronized(loaders) {
        loaders.getOrPut(client.sessionId) { build("image_cache/" + client.sessionId.value.hashCode().toUInt()) }
    }

    private val notLoggedInLoader by lazy { build(null) }

    /** The loader used while no session is signed in: one instance, without a session's disk cache. */
    fun getNotLoggedInImageLoader(): ImageLoader = notLoggedInLoader

    private fun build(cacheDirectory: String?): ImageLoader = ImageLoader.Builder(context)
        .memoryCache { MemoryCache.Builder().maxSizePercent(context).build() }
        .apply { cacheDirectory?.let { diskCache { DiskCache.Builder().directory(context.cacheDir.resolve(it)).build() } } }
        .build()

    fun remove(sessionId: SessionId) {
        synchronized(loaders) { loaders.remove(sessionId) }?.shutdown()
    }
}
