package io.element.android.features.messages.impl.attachments.gallery

import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Decodes and caches gallery thumbnails.
 *
 * Decoded thumbnails are memoised in an LRU so scrolling back is free. Loads are gated to
 * [MAX_CONCURRENT_LOADS] so a fast scroll doesn't fan out hundreds of MediaStore reads at once.
 */
internal class TeamChatGalleryThumbnails(
    private val mediaStore: TeamChatGalleryMediaStore,
) {
    /**
     * LRU of decoded thumbnails, capped by byte size at [MAX_CACHE_BYTES] or an eighth of the
     * heap, whichever is smaller.
     */
    private val cache = object : LruCache<String, ImageBitmap>(
        /* maxSize = */ minOf(MAX_CACHE_BYTES, (Runtime.getRuntime().maxMemory() / 8).toInt()),
    ) {
        // Sized as 4 bytes per pixel, so a 256x256 thumbnail costs 262,144 bytes and the 32 MiB
        // cap holds about 128 of them.
        override fun sizeOf(key: String, value: ImageBitmap): Int = value.width * value.height * 4
    }

    private val loads = Semaphore(MAX_CONCURRENT_LOADS)

    /** Loads (and memoises) the thumbnail for [item] at the requested pixel [sizePx]. */
    suspend fun load(item: TeamChatGalleryItem, sizePx: Int): ImageBitmap? {
        // Fast path that skips the semaphore entirely on a hit.
        cache[item.key]?.let { return it }
        loads.withPermit {
            // Re-check: a concurrent request for the same item may have completed while we
            // waited for a permit.
            cache[item.key]?.let { return it }
            // A null result is not cached, so a failed decode is retried on the next request.
            return mediaStore.loadThumbnail(item, sizePx)?.also { cache.put(item.key, it) }
        }
    }

    private companion object {
        /**
         * At most four decodes run at once; further callers suspend until a permit frees.
         */
        const val MAX_CONCURRENT_LOADS = 4
        const val MAX_CACHE_BYTES = 32 * 1024 * 1024
    }
}
