package io.element.android.features.preferences.impl.tasks

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.DefaultPushService
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Clears what the app keeps only to be quicker and can fetch again: the HTTP cache, the app's and the session's
 * cache directories, and the history of received pushes. The account's messages and keys stay.
 */
class DefaultClearCacheUseCase(
    private val context: Context,
    private val matrixClient: RustMatrixClient,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val okHttpClient: OkHttpClient,
    private val pushService: DefaultPushService,
) {
    suspend operator fun invoke(): Unit = withContext(coroutineDispatchers.io) {
        okHttpClient.cache?.evictAll()
        listOf(context.cacheDir, matrixClient.sessionPaths.cacheDirectory).forEach { directory ->
            directory.listFiles()?.forEach { it.deleteRecursively() }
        }
        pushService.resetPushHistory()
    }

    /**
     * Metro's factory in the form the graph calls: the context, the client, the dispatchers, the cache service,
     * the HTTP client, the push service, the seen invites' store and the active rooms. The cache service, the seen
     * invites and the active rooms keep nothing of the cache, so they are not handed on.
     */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val matrixClient: Provider<out RustMatrixClient>,
        private val coroutineDispatchers: Provider<out CoroutineDispatchers>,
        @Suppress("unused") private val cacheService: Provider<*>,
        private val okHttpClient: Provider<out OkHttpClient>,
        private val pushService: Provider<out DefaultPushService>,
        @Suppress("unused") private val seenInvitesStore: Provider<*>,
        @Suppress("unused") private val activeRoomsHolder: Provider<*>,
    ) : Factory<DefaultClearCacheUseCase> {
        override fun invoke(): DefaultClearCacheUseCase =
            DefaultClearCacheUseCase(context(), matrixClient(), coroutineDispatchers(), okHttpClient(), pushService())
    }
}
