package io.element.android.features.rageshake.impl.teamchat

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Crash-report parsing and serialization for the in-app feedback flow.
 */
object TeamChatProblemReport {
  val json = Json { ignoreUnknownKeys = true }

  /** Parses a stored crash record into JSON, tolerating corruption. */
  fun parseRecord(json: String): JsonObject {
    // Malformed JSON and non-object roots both become null here instead of throwing.
    val parsed = runCatching { this.json.parseToJsonElement(json).jsonObject }.getOrNull()
    return if (parsed != null && parsed["stacktrace"] != null) {
      parsed
    } else {
      // Records that fail to parse or lack a stacktrace are kept as scrubbed plain text.
      JsonObject(mapOf("stacktrace" to JsonPrimitive(TeamChatPiiScrubber.scrubStackTrace(json))))
    }
  }

  /**
   * Trims a record to its timestamp, thread, exception class and stacktrace,
   * defaulting the exception to "unknown" when it is missing.
   */
  fun crashJson(obj: JsonObject): JsonObject = JsonObject(
    listOf("ts", "thread", "exception", "stacktrace")
      .mapNotNull { key -> obj[key]?.let { key to it } }
      .toMap()
      .let { if (it["exception"] == null) it + ("exception" to JsonPrimitive("unknown")) else it },
  )

  /**
   * Builds the JSON crash record: timestamp, scrubbed thread name, exception
   * class, scrubbed stacktrace, optional app info, the last 30 screens, the
   * last 200 log lines and the current memory usage.
   */
  fun crashRecord(
    thread: Thread,
    exception: Throwable,
    timestamp: Long,
    appInfo: TeamChatAppInfo?,
    screenTrail: List<String>,
    consoleLog: ArrayList<String>,
    torEnabled: Boolean,
  ): String = buildJsonObject {
    put("ts", timestamp)
    // Thread names can carry user data, so they are scrubbed and cut to 100 characters.
    put("thread", TeamChatPiiScrubber.scrubLine(100, thread.name))
    put("exception", exception.javaClass.name.take(300))
    put("stacktrace", TeamChatPiiScrubber.scrubStackTrace(exception.stackTraceToString()))
    appInfo?.let {
      put(
        "app",
        buildJsonObject {
          put("version_name", it.versionName)
          put("version_code", it.versionCode)
          put("build_type", it.buildType)
          put("tor", torEnabled)
        },
      )
    }
    put("screens", JsonArray(screenTrail.takeLast(30).map { JsonPrimitive(it) }))
    // Log lines are stored as given, with no scrubbing at this point.
    put("logs", JsonArray(consoleLog.takeLast(200).map { JsonPrimitive(it) }))
    put("memory", memoryJson())
  }.toString()

  /** Current JVM heap usage in megabytes. */
  fun memoryJson(): JsonObject {
    val rt = Runtime.getRuntime()
    val mb = 1024 * 1024
    return buildJsonObject {
      // Integer division rounds down, so 1,572,863 bytes becomes 1 MB.
      put("used_mb", (rt.totalMemory() - rt.freeMemory()) / mb)
      put("total_mb", rt.totalMemory() / mb)
      put("max_mb", rt.maxMemory() / mb)
    }
  }

  fun toJson(deviceInfo: TeamChatDeviceInfo): JsonObject = buildJsonObject {
    put("android_release", deviceInfo.androidRelease)
    put("android_sdk", deviceInfo.androidSdk)
    put("model", deviceInfo.model)
    put("manufacturer", deviceInfo.manufacturer)
    put("locale", deviceInfo.language)
  }
}
