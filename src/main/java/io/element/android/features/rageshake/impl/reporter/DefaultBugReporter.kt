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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

/**
 * Keeps the app's log files and sends bug reports: a multipart form to the bug report server that
 * [bugReporterUrlProvider] names, with the description, the app and device, the signed-in account, and when asked
 * the log files (gzipped), the last crash and the last screenshot.
 */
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

    @Volatile
    private var currentTracingLogLevel: String? = null

    /** The lowest level the logs of this run hold, told with each report. */
    fun setCurrentTracingLogLevel(logLevel: String) {
        currentTracingLogLevel = logLevel
    }

    /**
     * Sends a bug report. A crash sent with it is forgotten once the server took the report. Fails when no bug report
     * server is set or the server refuses the report.
     */
    suspend fun sendBugReport(
        description: String,
        withLogs: Boolean,
        withCrashLogs: Boolean,
        withScreenshot: Boolean,
    ): Result<Unit> = withContext(coroutineDispatchers.io) {
        runCatching {
            val url = bugReporterUrlProvider.provide().first() ?: error("No bug report server is set")
            val crash = if (withCrashLogs) crashDataStore.crashData().first().takeIf { it.isNotBlank() } else null
            val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("text", description)
                .addFormDataPart("app", bugReporterUrlProvider.appName)
                .addFormDataPart("version", buildMeta.versionName)
                .addFormDataPart("user_agent", userAgentProvider.provide())
                .addFormDataPart("sdk_sha", sdkMetadata.sdkGitSha)
            sessionStore.getLatestSession()?.let { session ->
                form.addFormDataPart("user_id", session.userId)
                form.addFormDataPart("device_id", session.deviceId)
            }
            currentTracingLogLevel?.let { form.addFormDataPart("tracing_log_level", it) }
            if (withLogs) {
                logFiles().forEach { file ->
                    form.addFormDataPart("compressed-log", "${file.name}.gz", gzip(file.readBytes()).toRequestBody(GZIP))
                }
            }
            crash?.let { form.addFormDataPart("compressed-log", "crash.log.gz", gzip(it.toByteArray()).toRequestBody(GZIP)) }
            val screenshot = screenshotHolder.file
            if (withScreenshot && screenshot.exists()) {
                form.addFormDataPart("file", screenshot.name, screenshot.asRequestBody(PNG))
            }
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", userAgentProvider.provide())
                .post(form.build())
                .build()
            okHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("The bug report server refused the report (${response.code})")
            }
            if (crash != null) crashDataStore.reset()
        }
    }

    /** The log files of the log directory, oldest first. */
    private fun logFiles(): List<File> =
        baseLogDirectory.walkTopDown().filter { it.isFile && it.length() > 0 }.sortedBy { it.lastModified() }.toList()

    private fun gzip(bytes: ByteArray): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()

    companion object {
        private val GZIP = "application/gzip".toMediaType()
        private val PNG = "image/png".toMediaType()

        /** Deletes the files under [directory], in its sub-folders too, that [filter] picks. */
        fun deleteAllFilesRecursive(directory: File, filter: (File) -> Boolean) {
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) deleteAllFilesRecursive(file, filter) else if (filter(file)) file.delete()
            }
        }
    }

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
        override fun invoke(): DefaultBugReporter = newInstance(
            context(), appCoroutineScope(), screenshotHolder(), crashDataStore(), coroutineDispatchers(), okHttpClient,
            userAgentProvider(), sessionStore(), buildMeta(), bugReporterUrlProvider(), sdkMetadata(), matrixClientProvider(),
            tracingService(),
        )

        companion object {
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
