package io.element.android.features.preferences.impl.tasks

import kotlinx.coroutines.withContext

/**
 * The bytes the media cache holds: the session's image disk cache (0 when it has none or can't be
 * read) and the regular files of the media directories.
 */
suspend fun DefaultTeamChatMediaCache.size(): Long = withContext(coroutineDispatchers.io) {
    val images = runCatching { imageLoaderHolder.get(matrixClient).diskCache?.size ?: 0L }.getOrDefault(0L)
    images + mediaDirectories.sumOf { directory -> directory.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
}

/** Empties the media cache: the session's image caches and the media directories. */
suspend fun DefaultTeamChatMediaCache.clear() = withContext(coroutineDispatchers.io) {
    val imageLoader = imageLoaderHolder.get(matrixClient)
    imageLoader.memoryCache?.clear()
    imageLoader.diskCache?.clear()
    mediaDirectories.forEach { it.deleteRecursively() }
}
