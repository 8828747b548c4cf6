/*
 * Configures Rust SDK logging at startup and then initialises the Rust platform. It pulls tracing
 * and platform services, the bug reporter, preferences and feature flags from the app bindings.
 * From these it derives a minimum level, logcat output, file output and trace packs, and release
 * builds differ from all other builds on each of these. The chosen level goes to the bug reporter
 * and to the Android priority used by RustTracingTree. A TracingConfiguration is then built and
 * passed to initPlatform. Preference and flag reads block the calling thread with runBlocking and
 * take the first emitted value.
 */
package io.element.android.x.initializer

import android.content.Context
import android.system.Os
import android.util.Log
import androidx.startup.Initializer
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.core.data.megaBytes
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.matrix.api.tracing.LogLevel
import io.element.android.libraries.matrix.api.tracing.TraceLogPack
import io.element.android.libraries.matrix.api.tracing.WriteToFilesConfiguration
import io.element.android.libraries.matrix.impl.tracing.RustTracingTree
import io.element.android.libraries.matrix.impl.tracing.minPriority
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.TraceLogPacks
import org.gallarel.rustcomponents.sdk.TracingConfiguration
import org.gallarel.rustcomponents.sdk.TracingFileConfiguration
import org.gallarel.rustcomponents.sdk.initPlatform
import timber.log.Timber
import org.gallarel.rustcomponents.sdk.LogLevel as RustLogLevel

class PlatformInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val graph = context.bindings<PlatformBindings>()
        val tracingService = graph.tracingService()
        val platformService = graph.platformService()
        val bugReporter = graph.bugReporter()

        // Rust platform logs
        Timber.plant(RustTracingTree(isDebugBuild = tracingService.buildMeta.isDebuggable))

        val preferencesStore = graph.preferencesStore()
        val featureFlagService = graph.featureFlagService()
        val isRelease = graph.buildMeta().buildType == BuildType.RELEASE
        // In release the && short-circuits, so logcat output is off and the flag is never read.
        val writesToLogcat = !isRelease && runBlocking {
            featureFlagService.isFeatureEnabled(FeatureFlags.PrintLogsToLogcat)
        }

        // Release builds fix INFO here, while other builds use the stored tracing level
        // preference.
        val defaultLogLevel = if (isRelease) LogLevel.INFO else runBlocking { preferencesStore.getTracingLogLevelFlow().first() }
        // In release writesToLogcat is always false, so this picks the lower of WARN and INFO by
        // LogLevel's ordering; other builds keep defaultLogLevel unchanged.
        val minLogLevel = if (isRelease && !writesToLogcat) minOf(LogLevel.WARN, defaultLogLevel) else defaultLogLevel
        val writeToFileConfiguration = if (isRelease) {
            WriteToFilesConfiguration.Disabled
        } else {
            // The bug reporter's current log directory is created if it is missing, before its
            // path is handed to the Rust side.
            WriteToFilesConfiguration.Enabled(directory = bugReporter.currentLogDirectory.also { it.mkdirs() }.absolutePath)
        }
        val extraPackagesToLog = listOf(
            "elementx",
        )
        // Release builds enable no trace packs; other builds read the set once from preferences.
        val logRustPacks = if (isRelease) emptySet() else runBlocking { preferencesStore.getTracingLogPacksFlow().first() }

        // Stores the level's enum name, for example "WARN", with the bug reporter.
        bugReporter.setCurrentTracingLogLevel(minLogLevel.name)
        // Android log priority matching the minimum log level
        minPriority = when (minLogLevel) {
            LogLevel.ERROR -> Log.ERROR
            LogLevel.WARN -> Log.WARN
            LogLevel.INFO -> Log.INFO
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.TRACE -> Log.VERBOSE
        }

        platformService.buildMeta
        // The same level maps one to one onto the Rust SDK enum; both when blocks are exhaustive,
        // so a new LogLevel value needs a branch in each.
        val rustLogLevel = when (minLogLevel) {
            LogLevel.ERROR -> RustLogLevel.ERROR
            LogLevel.WARN -> RustLogLevel.WARN
            LogLevel.INFO -> RustLogLevel.INFO
            LogLevel.DEBUG -> RustLogLevel.DEBUG
            LogLevel.TRACE -> RustLogLevel.TRACE
        }
        // Each app trace pack maps to the Rust pack of the same name, and the set becomes a list.
        val rustTraceLogPacks = logRustPacks.map {
            when (it) {
                TraceLogPack.EVENT_CACHE -> TraceLogPacks.EVENT_CACHE
                TraceLogPack.SEND_QUEUE -> TraceLogPacks.SEND_QUEUE
                TraceLogPack.TIMELINE -> TraceLogPacks.TIMELINE
                TraceLogPack.NOTIFICATION_CLIENT -> TraceLogPacks.NOTIFICATION_CLIENT
                TraceLogPack.SYNC_PROFILING -> TraceLogPacks.SYNC_PROFILING
                TraceLogPack.LATEST_EVENTS -> TraceLogPacks.LATEST_EVENTS
            }
        }
        // Disabled file output becomes null so no files are written. Enabled output passes the
        // directory, the names "logs" and ".log", a 100 megabyte size as ULong and a seven day age
        // (7 × 86400 = 604800 seconds).
        val rustFileConfiguration = when (writeToFileConfiguration) {
            is WriteToFilesConfiguration.Disabled -> null
            is WriteToFilesConfiguration.Enabled -> TracingFileConfiguration(
                writeToFileConfiguration.directory,
                "logs",
                ".log",
                100.megaBytes.into().toULong(),
                // 7 days, in seconds
                604800uL,
            )
        }
        val config = TracingConfiguration(
            // Use a strict log level
            logLevel = rustLogLevel,
            extraTargets = extraPackagesToLog,
            writeToStdoutOrSystem = writesToLogcat,
            writeToFiles = rustFileConfiguration,
            sentryDsn = null,
            traceLogPacks = rustTraceLogPacks,
        )
        // Runs after the Timber tree and minPriority are set, and uses the full tokio runtime
        // rather than the lightweight one.
        initPlatform(config, useLightweightTokioRuntime = false)
        // Sets RUST_BACKTRACE to 1 for this process, overwriting any existing value.
        Os.setenv("RUST_BACKTRACE", "1", true)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf<Class<out Initializer<*>>>()
}
