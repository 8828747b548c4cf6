/*
 * Places the app's log files in a "logs" folder under the cache directory and remembers this run's
 * tracing level. The context is read once, at construction, for that folder and is not kept.
 * Because the current log directory is the base directory itself, cleaning the base also reaches
 * this run's files. The companion's recursive delete is what DefaultLogFilesRemover runs on
 * baseLogDirectory. MetroFactory resolves every collaborator from its provider except the HTTP
 * client, which is handed on as a provider.
 */
package io.element.android.features.rageshake.impl.reporter

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import java.io.File

/** Keeps the app's log files. */
class DefaultBugReporter(
    context: Context,
    private val appCoroutineScope: CoroutineScope,
    private val screenshotHolder: DefaultScreenshotHolder,
    private val crashDataStore: PreferencesCrashDataStore,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val okHttpClient: Provider<OkHttpClient>,
    private val userAgentProvider: DefaultUserAgentProvider,
    private val sessionStore: DatabaseSessionStore,
    private val buildMeta: BuildMeta,
    private val bugReporterUrlProvider: DefaultBugReporterUrlProvider,
    private val sdkMetadata: RustSdkMetadata,
    private val matrixClientProvider: MatrixClientProvider,
    private val tracingService: RustTracingService,
) {
    /** Where the log files are kept. */
    val baseLogDirectory: File = File(context.cacheDir, "logs")

    /** Where this run's log files are written (the SDK's tracing writes its files here). */
    val currentLogDirectory: File get() = baseLogDirectory

    /**
     * Volatile so a level set on one thread is seen by readers on others without locking; null
     * means no level has been set this run.
     */
    @Volatile
    private var currentTracingLogLevel: String? = null

    /** The lowest level the logs of this run hold. */
    fun setCurrentTracingLogLevel(logLevel: String) {
        // A plain overwrite: the last call wins, and the string is not checked, so any text is
        // kept.
        currentTracingLogLevel = logLevel
    }

    /**
     * In the companion so callers such as DefaultLogFilesRemover can delete without a reporter
     * instance; it touches only the paths it is given.
     */
    companion object {
        /** Deletes the files under [directory], in its sub-folders too, that [filter] picks. */
        fun deleteAllFilesRecursive(directory: File, filter: (File) -> Boolean) {
            // listFiles yields null for a missing folder, a plain file or an I/O error, and then
            // nothing happens. Folders are always entered but never passed to filter nor deleted,
            // and a failed delete is ignored. Example: logs/a.log and logs/old/b.log with a filter
            // for ".log" names delete both files and leave logs/old empty.
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) deleteAllFilesRecursive(file, filter) else if (filter(file)) file.delete()
            }
        }
    }

    /**
     * Holds providers only; nothing is resolved until invoke.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        private val appCoroutineScope: Provider<CoroutineScope>,
        private val screenshotHolder: Provider<DefaultScreenshotHolder>,
        private val crashDataStore: Provider<PreferencesCrashDataStore>,
        private val coroutineDispatchers: Provider<CoroutineDispatchers>,
        private val okHttpClient: Provider<OkHttpClient>,
        private val userAgentProvider: Provider<DefaultUserAgentProvider>,
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val buildMeta: Provider<BuildMeta>,
        private val bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>,
        private val sdkMetadata: Provider<RustSdkMetadata>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val tracingService: Provider<RustTracingService>,
    ) : Factory<DefaultBugReporter> {
        /**
         * Each call resolves the providers in constructor order and builds a new reporter, so two
         * calls give two reporters, each with its own tracing level.
         */
        override fun invoke(): DefaultBugReporter = newInstance(
            context(), appCoroutineScope(), screenshotHolder(), crashDataStore(), coroutineDispatchers(), okHttpClient,
            userAgentProvider(), sessionStore(), buildMeta(), bugReporterUrlProvider(), sdkMetadata(), matrixClientProvider(),
            tracingService(),
        )

        companion object {
            // Only wraps the providers; nothing is resolved here.
            fun create(
                context: Provider<Context>,
                appCoroutineScope: Provider<CoroutineScope>,
                screenshotHolder: Provider<DefaultScreenshotHolder>,
                crashDataStore: Provider<PreferencesCrashDataStore>,
                coroutineDispatchers: Provider<CoroutineDispatchers>,
                okHttpClient: Provider<OkHttpClient>,
                userAgentProvider: Provider<DefaultUserAgentProvider>,
                sessionStore: Provider<DatabaseSessionStore>,
                buildMeta: Provider<BuildMeta>,
                bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>,
                sdkMetadata: Provider<RustSdkMetadata>,
                matrixClientProvider: Provider<out MatrixClientProvider>,
                tracingService: Provider<RustTracingService>,
            ) = MetroFactory(
                context, appCoroutineScope, screenshotHolder, crashDataStore, coroutineDispatchers, okHttpClient, userAgentProvider,
                sessionStore, buildMeta, bugReporterUrlProvider, sdkMetadata, matrixClientProvider, tracingService,
            )

            // Takes resolved values, except the HTTP client provider; arguments go to the
            // constructor in the same order.
            fun newInstance(
                context: Context,
                appCoroutineScope: CoroutineScope,
                screenshotHolder: DefaultScreenshotHolder,
                crashDataStore: PreferencesCrashDataStore,
                coroutineDispatchers: CoroutineDispatchers,
                okHttpClient: Provider<OkHttpClient>,
                userAgentProvider: DefaultUserAgentProvider,
                sessionStore: DatabaseSessionStore,
                buildMeta: BuildMeta,
                bugReporterUrlProvider: DefaultBugReporterUrlProvider,
                sdkMetadata: RustSdkMetadata,
                matrixClientProvider: MatrixClientProvider,
                tracingService: RustTracingService,
            ) = DefaultBugReporter(
                context, appCoroutineScope, screenshotHolder, crashDataStore, coroutineDispatchers, okHttpClient, userAgentProvider,
                sessionStore, buildMeta, bugReporterUrlProvider, sdkMetadata, matrixClientProvider, tracingService,
            )
        }
    }
}
