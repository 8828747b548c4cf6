// Stand-in: the SDK's tracing, which can't be had here. initPlatform keeps the configuration the app starts it with;
// each line logged through logEvent (the app forwards its own log lines there) at or above the configured level goes
// to the system log when asked, and to the configured directory's log file (one a day, named prefix.date+suffix,
// written up to the size cap; files older than the age cap are removed at start). Not the maker's code.
package org.gallarel.rustcomponents.sdk

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

enum class LogLevel { ERROR, WARN, INFO, DEBUG, TRACE }

enum class TraceLogPacks { EVENT_CACHE, SEND_QUEUE, TIMELINE, NOTIFICATION_CLIENT, SYNC_PROFILING, LATEST_EVENTS }

/** Log files in [path], named [filePrefix].date[fileSuffix], each at most [maxSize] bytes, kept for [maxAge] seconds. */
data class TracingFileConfiguration(
    val path: String,
    val filePrefix: String,
    val fileSuffix: String?,
    val maxSize: ULong,
    val maxAge: ULong,
)

data class TracingConfiguration(
    val logLevel: LogLevel,
    val extraTargets: List<String>,
    val writeToStdoutOrSystem: Boolean,
    val writeToFiles: TracingFileConfiguration?,
    val sentryDsn: String?,
    val traceLogPacks: List<TraceLogPacks>,
)

@Volatile
private var tracingConfiguration: TracingConfiguration? = null

fun initPlatform(config: TracingConfiguration, useLightweightTokioRuntime: Boolean) {
    config.writeToFiles?.let { files ->
        val oldest = System.currentTimeMillis() - files.maxAge.toLong() * 1000
        File(files.path).listFiles { file -> file.name.startsWith(files.filePrefix) && file.lastModified() < oldest }
            ?.forEach(File::delete)
    }
    tracingConfiguration = config
}

/** Logs one line from [target] ([file]:[line] where known), once the platform is set up and [level] is within its level. */
fun logEvent(file: String, line: UInt?, level: LogLevel, target: String, message: String) {
    val config = tracingConfiguration ?: return
    if (level > config.logLevel) return
    val location = if (line != null) "$file:$line" else file
    if (config.writeToStdoutOrSystem) Log.println(level.priority(), target, "$location $message")
    val files = config.writeToFiles ?: return
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
    val logFile = File(files.path, "${files.filePrefix}.$day${files.fileSuffix.orEmpty()}")
    val entry = "${System.currentTimeMillis()} ${level.name} $target $location $message\n"
    synchronized(TracingConfiguration::class) {
        if (logFile.length() + entry.length <= files.maxSize.toLong()) {
            logFile.parentFile?.mkdirs()
            logFile.appendText(entry)
        }
    }
}

private fun LogLevel.priority() = when (this) {
    LogLevel.ERROR -> Log.ERROR
    LogLevel.WARN -> Log.WARN
    LogLevel.INFO -> Log.INFO
    LogLevel.DEBUG -> Log.DEBUG
    LogLevel.TRACE -> Log.VERBOSE
}
