package io.element.android.features.rageshake.impl.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.libraries.architecture.TeamChatScreenTrail
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A "problem report" is one structured JSON document describing a single incident.
 *
 * Two kinds of report:
 *  - **crash**: built from the saved crash JSON in [PreferencesCrashDataStore], re-framed with
 *    current device metadata.
 *  - **user**: a snapshot sent on demand, optionally with a short free-text description from the
 *    user. Includes the recent screens ([TeamChatScreenTrail]) and, when requested, the logs.
 */
class TeamChatProblemReports(
    private val buildMeta: BuildMeta,
    private val crashDataStore: PreferencesCrashDataStore,
    private val sender: DefaultTeamChatProblemReportSender,
) {
    private val deviceInfo: () -> TeamChatDeviceInfo = TeamChatDeviceInfo::current
    private val logs: () -> List<String> = TeamChatLogBuffer.instance::snapshot
    private val screens: () -> List<String> = TeamChatScreenTrail::snapshot
    /**
     * Whether the app's network privacy (Tor) is on.
     */
    private val torEnabled: () -> Boolean = { TeamChatNetworkPrivacy.isEnabled() }

    /**
     * Blank stored crash data counts as no saved crash.
     */
    suspend fun hasSavedCrash(): Boolean = crashDataStore.crashData().first().isNotBlank()

    /**
     * If the previous process died and its crash JSON is still unsent, ship it as a `crash`
     * report and clear it. Returns success when there was nothing to do.
     */
    suspend fun sendCrashReport(): Result<Unit> {
        val raw = crashDataStore.crashData().first()
        // A blank value means no crash is pending, so there is nothing to send and the call
        // succeeds.
        if (raw.isBlank()) return Result.success(Unit)
        val report = buildJsonObject {
            put("v", 1)
            put("kind", "crash")
            put("created_ts", System.currentTimeMillis())
            // Prefer the app block captured at crash time and fall back to the current build meta;
            // the device block is re-stamped, the remaining sections are handed over verbatim.
            val crash = TeamChatProblemReport.parseRecord(raw)
            put("app", crash["app"] ?: appJson())
            put("device", TeamChatProblemReport.toJson(deviceInfo()))
            put("crash", TeamChatProblemReport.crashJson(crash))
            crash["screens"]?.let { put("screens", it) }
            crash["logs"]?.let { put("logs", it) }
            crash["memory"]?.let { put("memory", it) }
        }
        // The stored crash is reset only after a successful send; on failure it stays and is
        // retried on a later call.
        return sender.send(report.toString()).map {
            crashDataStore.reset()
        }
    }

    /**
     * Assemble and send a `user` problem report.
     *
     * Screens are always attached. When [scienceMode] is set, the logs are attached too and a
     * pending crash snapshot is included under `crash`; that snapshot is cleared on successful upload.
     */
    suspend fun sendUserReport(description: String, scienceMode: Boolean): Result<Unit> {
        // The crash is read before the report is built so that the same value decides whether to
        // reset after upload.
        val pendingCrash = if (scienceMode) {
            crashDataStore.crashData().first().takeIf { it.isNotBlank() }
        } else {
            null
        }

        val report = buildJsonObject {
            put("v", 1)
            put("kind", "user")
            put("created_ts", System.currentTimeMillis())
            put("app", appJson())
            put("device", TeamChatProblemReport.toJson(deviceInfo()))
            // Whitespace-only input yields no description key; longer text is cut to 4,000
            // characters, so 5,000 characters send the first 4,000.
            val text = description.trim().take(4_000).takeIf { it.isNotEmpty() }
            if (text != null) put("description", text)
            // Only the newest 30 screens are kept; with 45 recorded, entries 16 through 45 go out.
            put("screens", JsonArray(screens().takeLast(30).map { JsonPrimitive(it) }))
            if (scienceMode) {
                // The newest 200 log lines are attached only in science mode.
                put("logs", JsonArray(logs().takeLast(200).map { JsonPrimitive(it) }))
            }
            pendingCrash
                ?.let { TeamChatProblemReport.parseRecord(it) }
                ?.let { crash -> put("crash", TeamChatProblemReport.crashJson(crash)) }
            put("memory", TeamChatProblemReport.memoryJson())
        }
        return sender.send(report.toString()).map {
            // A reset happens only when a crash was actually included, so a report without one
            // leaves the stored crash untouched.
            if (pendingCrash != null) {
                crashDataStore.reset()
            }
        }
    }

    private fun appJson(): JsonObject = buildJsonObject {
        put("version_name", buildMeta.versionName)
        put("version_code", buildMeta.versionCode)
        put("build_type", buildMeta.buildType.name.lowercase())
        put("tor", torEnabled())
    }

    class MetroFactory(
        private val buildMeta: Provider<BuildMeta>,
        private val crashDataStore: Provider<PreferencesCrashDataStore>,
        private val sender: Provider<DefaultTeamChatProblemReportSender>,
    ) : Factory<TeamChatProblemReports> {
        override fun invoke(): TeamChatProblemReports = newInstance(buildMeta.invoke(), crashDataStore.invoke(), sender.invoke())

        companion object {
            fun create(
                buildMeta: Provider<BuildMeta>,
                crashDataStore: Provider<PreferencesCrashDataStore>,
                sender: Provider<DefaultTeamChatProblemReportSender>,
            ) = MetroFactory(buildMeta, crashDataStore, sender)

            fun newInstance(buildMeta: BuildMeta, crashDataStore: PreferencesCrashDataStore, sender: DefaultTeamChatProblemReportSender) =
                TeamChatProblemReports(buildMeta, crashDataStore, sender)
        }
    }
}
