/*
 * Clears image caches and cached media files after the app goes to the background, but only while
 * TeamChat is locked or clean-on-leave is turned on. start() launches one long-lived collector in
 * the injected scope. An outer collectLatest follows that on/off gate, and an inner collectLatest
 * follows foreground state. Each background emission waits the grace period and then calls
 * clear(). Because collectLatest cancels the previous block on every new value, returning to the
 * foreground or turning the gate off cancels a pending clear. MetroFactory builds the instance
 * from DI providers.
 */
package io.element.android.features.lockscreen.impl.leave

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Once the app leaves the foreground, erases the image caches and the cached media files.
 *
 * Clears the memory and disk caches of every session's Coil image loader, the memory cache of
 * the not-logged-in image loader, and the media directories (`temp/media`, `temp/voice`,
 * `temp/fileviewer`, `temp/notif`) in the app cache directory.
 *
 * Clearing waits for a short grace period after leaving the app.
 */
@SingleIn(AppScope::class)
class TeamChatLeaveCleaner @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val protectionOptions: DefaultTeamChatProtectionOptions,
    private val sessionStore: DatabaseSessionStore,
    private val matrixClientProvider: MatrixClientProvider,
    private val imageLoaderHolder: DefaultImageLoaderHolder,
    private val coroutineScope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
) {

    private val isStarted = AtomicBoolean(false)

    fun start() {
        // getAndSet makes repeated calls no-ops, so only one collector ever exists and a single
        // background transition cannot trigger clearing twice.
        if (isStarted.getAndSet(true)) return
        coroutineScope.launch {
            // The gate is open when either input is true. For example, locked=true with the option
            // off still gives true. When the gate emits false, the running inner collection is
            // cancelled, along with any pending delay.
            combine(
                securityLevel.isTeamChatLocked,
                protectionOptions.flow.enableCleanOnLeave,
            ) { isLocked, enabled -> isLocked || enabled }
                .collectLatest { enabled ->
                    if (!enabled) return@collectLatest
                    // If the first foreground value received after the gate opens is false,
                    // clearing is scheduled straight away without any transition.
                    appForegroundStateService.isInForeground
                        .collectLatest { inForeground ->
                            if (inForeground) return@collectLatest
                            // Coming back within the grace period cancels the clearing.
                            delay(GRACE_PERIOD)
                            // Runs again after every later emission of false that survives the
                            // full delay.
                            clear()
                        }
                }
        }
    }

    /**
     * Cache and file I/O run on dispatchers.io, whichever dispatcher the collector uses.
     */
    private suspend fun clear() = withContext(dispatchers.io) {
        // Every session has its own image loader.
        try {
            // Sessions for which getOrNull returns no client are skipped, so their loaders' caches
            // stay as they are.
            sessionStore.getAllSessions().forEach { sessionData ->
                matrixClientProvider.getOrNull(SessionId(sessionData.userId))?.let { client ->
                    val imageLoader = imageLoaderHolder.get(client)
                    imageLoader.memoryCache?.clear()
                    imageLoader.diskCache?.clear()
                }
            }
            // Only the memory cache of the not-logged-in image loader is cleared.
            imageLoaderHolder.getNotLoggedInImageLoader().memoryCache?.clear()
        } catch (exception: CancellationException) {
            // Rethrown so that cancellation from collectLatest or the scope propagates instead of
            // being logged as a failure.
            throw exception
        } catch (exception: Exception) {
            // A failure here is only logged, and the media deletion below still runs.
            Timber.w(exception, "TeamChat: could not clear the image caches")
        }

        var filesRemoved = 0
        val cacheDir = context.cacheDir
        // Each name is resolved under cacheDir, for example cacheDir/temp/media. A directory that
        // does not exist gives a null listFiles, which becomes empty, so nothing is deleted there.
        MEDIA_DIRECTORIES
            .asSequence()
            .map { File(cacheDir, it) }
            .forEach { directory ->
                directory.listFiles().orEmpty().forEach { file ->
                    val fileCount = file.walkBottomUp().distinct().count { it.isFile }
                    // Files are counted before deleting because the tree is gone afterwards. An
                    // entry holding 3 files adds 3 only if its whole deletion succeeds. A partly
                    // deleted entry adds 0.
                    if (file.deleteRecursively()) {
                        filesRemoved += fileCount
                    } else {
                        Timber.w("TeamChat: could not delete a cached media file")
                    }
                }
            }
        // The logged count covers only entries whose deletion fully succeeded.
        Timber.i("TeamChat: left the app, cleared the media caches ($filesRemoved files)")
    }

    private companion object {
        /**
         * How long the app must stay in the background before clear() runs.
         */
        val GRACE_PERIOD: Duration = 10.seconds
        val MEDIA_DIRECTORIES = listOf("temp/media", "temp/voice", "temp/fileviewer", "temp/notif")
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val protectionOptions: Provider<out DefaultTeamChatProtectionOptions>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val imageLoaderHolder: Provider<out DefaultImageLoaderHolder>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<TeamChatLeaveCleaner> {
        /**
         * Each invoke reads every provider once, in constructor order, and builds a new instance.
         */
        override fun invoke(): TeamChatLeaveCleaner = TeamChatLeaveCleaner(context(), appForegroundStateService(), securityLevel(), protectionOptions(), sessionStore(), matrixClientProvider(), imageLoaderHolder(), coroutineScope(), dispatchers())
    }
}
