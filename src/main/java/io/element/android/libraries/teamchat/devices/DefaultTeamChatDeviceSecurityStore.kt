/*
 * Keeps per-session device-security records in a private SharedPreferences file, as JSON strings,
 * a string set or a long. Approval state and the join-request queue are written through save
 * methods that bump the `changes` counter, and the matching Flow methods re-read preferences on
 * every tick. So those flows pick up writes made through this instance, not edits made elsewhere.
 * Known device ids and wrong-PIN times are saved without a tick. removeApprovalRequest reads,
 * filters and rewrites the queue.
 */
package io.element.android.libraries.teamchat.devices

import android.content.Context
import androidx.core.content.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Local store for device-security state: this device's own pending-approval marker and
 * the queue of pending join requests awaiting a decision.
 *
 * Each blob is kept in preferences, keyed by kind + (sessionId, ownDeviceId). Change
 * notifications are driven by an in-process [MutableStateFlow] tick.
 */
class DefaultTeamChatDeviceSecurityStore(context: Context) {
    private val preferences = context.getSharedPreferences("teamchat_device_security", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Bumped after each approval or request write. A StateFlow drops equal values, so the
     * increment is what forces a new emission, and the initial value makes derived flows emit the
     * stored value as soon as they are collected.
     */
    val changes = MutableStateFlow(0L)

    // MARK: - Own pending-approval state

    fun approvalState(sessionId: String, ownDeviceId: String): State {
        // With no stored record, the state reads as NotRequired.
        val raw = preferences.getString(key(APPROVAL_KEY, sessionId, ownDeviceId), null) ?: return State.NotRequired
        // Any failure, including a pending record without request_id where the !! throws, returns
        // Pending with the placeholder id "unreadable". Unparsable data is therefore reported as
        // pending, not as not required.
        return runCatching {
            val obj = json.parseToJsonElement(raw).jsonObject
            // An absent or unknown "state", including the "none" written for NotRequired, falls to
            // NotRequired. A pending record with no numeric "since" gets sinceMs 0.
            when (obj["state"]?.jsonPrimitive?.content) {
                "pending" -> State.Pending(
                    requestId = obj["request_id"]!!.jsonPrimitive.content,
                    sinceMs = obj["since"]?.jsonPrimitive?.longOrNull ?: 0,
                )
                "approved" -> State.Approved
                else -> State.NotRequired
            }
        }.getOrElse { State.Pending(requestId = "unreadable", sinceMs = 0) }
    }

    /**
     * NotRequired is stored as an explicit "none" record rather than by removing the key. It still
     * reads back as NotRequired through the else branch.
     */
    fun saveApprovalState(sessionId: String, ownDeviceId: String, state: State) {
        val obj = when (state) {
            State.NotRequired -> buildJsonObject { put("state", "none") }
            State.Approved -> buildJsonObject { put("state", "approved") }
            is State.Pending -> buildJsonObject {
                put("state", "pending")
                put("request_id", state.requestId)
                put("since", state.sinceMs)
            }
        }
        // commit = true writes to disk before returning, unlike saveRequests, which uses the
        // default asynchronous apply.
        preferences.edit(commit = true) {
            putString(key(APPROVAL_KEY, sessionId, ownDeviceId), obj.toString())
        }
        changes.value = changes.value + 1
    }

    /**
     * Re-reads on every tick, including ticks from request writes, so the same state can be
     * emitted repeatedly.
     */
    fun approvalStateFlow(sessionId: String, ownDeviceId: String): Flow<State> =
        changes.map { approvalState(sessionId, ownDeviceId) }

    // MARK: - Pending join requests (trusted-device side)

    fun pendingApprovalRequests(sessionId: String, ownDeviceId: String): List<ApprovalRequest> {
        val raw = preferences.getString(key(REQUESTS_KEY, sessionId, ownDeviceId), null) ?: return emptyList()
        return runCatching {
            // An entry without request_id or device_id is skipped on its own. A non-string
            // device_name becomes null. Malformed JSON, or an element that is not an object,
            // throws and turns the whole result into an empty list.
            json.parseToJsonElement(raw).jsonArray.mapNotNull { element ->
                val obj = element.jsonObject
                ApprovalRequest(
                    requestId = obj["request_id"]?.jsonPrimitive?.content ?: return@mapNotNull null,
                    deviceId = obj["device_id"]?.jsonPrimitive?.content ?: return@mapNotNull null,
                    deviceName = obj["device_name"]?.jsonPrimitive?.takeIf { it.isString }?.content,
                    atMs = obj["at"]?.jsonPrimitive?.longOrNull ?: 0,
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Replaces the whole queue. A null deviceName is omitted from the JSON, so it reads back as
     * null.
     */
    fun saveRequests(sessionId: String, ownDeviceId: String, requests: List<ApprovalRequest>) {
        val array = JsonArray(
            requests.map { request ->
                buildJsonObject {
                    put("request_id", request.requestId)
                    put("device_id", request.deviceId)
                    request.deviceName?.let { put("device_name", it) }
                    put("at", request.atMs)
                }
            },
        )
        preferences.edit {
            putString(key(REQUESTS_KEY, sessionId, ownDeviceId), array.toString())
        }
        changes.value = changes.value + 1
    }

    fun pendingApprovalRequestsFlow(sessionId: String, ownDeviceId: String): Flow<List<ApprovalRequest>> =
        changes.map { pendingApprovalRequests(sessionId, ownDeviceId) }

    /** Drops the requests coming from the given device. */
    fun removeApprovalRequest(sessionId: String, ownDeviceId: String, deviceId: String) {
        // Removes every request from that device; two requests from device B both go. The rewrite
        // and tick happen even when nothing matched.
        val remaining = pendingApprovalRequests(sessionId, ownDeviceId).filterNot { it.deviceId == deviceId }
        saveRequests(sessionId, ownDeviceId, remaining)
    }

    // MARK: - Devices already seen and wrong PIN alerts sent

    /** The device ids of the last accepted list, or null before the first check. */
    fun knownDeviceIds(sessionId: String, ownDeviceId: String): Set<String>? =
        preferences.getStringSet(key(KNOWN_KEY, sessionId, ownDeviceId), null)

    fun saveKnownDeviceIds(sessionId: String, ownDeviceId: String, deviceIds: Set<String>) {
        // No tick here, so no flow re-reads after this write.
        preferences.edit { putStringSet(key(KNOWN_KEY, sessionId, ownDeviceId), deviceIds) }
    }

    /** When this phone last reported a wrong PIN through the session, or null if never. */
    fun lastWrongPinAlertMs(sessionId: String): Long? =
        preferences.getLong("$WRONG_PIN_KEY|$sessionId", -1L).takeIf { it >= 0 }

    /**
     * The reader treats -1 and any negative value as absent, so a negative atMs reads back as
     * null.
     */
    fun saveLastWrongPinAlertMs(sessionId: String, atMs: Long) {
        preferences.edit { putLong("$WRONG_PIN_KEY|$sessionId", atMs) }
    }

    /**
     * For example, kind "requests", session "s1" and device "d1" give the key "requests|s1|d1".
     */
    private fun key(kind: String, sessionId: String, ownDeviceId: String): String = "$kind|$sessionId|$ownDeviceId"

    private companion object {
        const val APPROVAL_KEY = "approval"
        const val REQUESTS_KEY = "requests"
        const val KNOWN_KEY = "known"
        const val WRONG_PIN_KEY = "wrongpin"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatDeviceSecurityStore> {
        /**
         * Builds a new store on each invoke, all backed by the same preferences file but each with
         * its own counter.
         */
        override fun invoke(): DefaultTeamChatDeviceSecurityStore = DefaultTeamChatDeviceSecurityStore(context.invoke())
    }
}
