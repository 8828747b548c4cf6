package io.element.android.libraries.teamchat.devices

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Pure helpers for Team Chat device-management logic.
 *
 * All JSON parsing is defensive: every extractor captures parse failures and returns null so that
 * a malformed or adversarial event body never throws.
 */
object TeamChatDeviceRules {

    // ---- Custom m.room.message subtypes ----

    const val TYPE_ERASE: String = "app.teamchat.device.erase"

    /** Sent on a wrong-PIN attempt; the receiver maps it to a [WrongPinAlert]. */
    const val TYPE_WRONG_PIN: String = "app.teamchat.device.wrong_pin"

    /** Sent by a new device asking a trusted device to approve it. */
    const val TYPE_APPROVAL_REQUEST: String = "app.teamchat.device.approval_request"

    /** Sent by a trusted device to approve or deny a new-device approval request. */
    const val TYPE_APPROVAL_RESPONSE: String = "app.teamchat.device.approval_response"

    /** All four subtypes. */
    val ALL_EVENT_TYPES: List<String> =
        listOf(TYPE_ERASE, TYPE_WRONG_PIN, TYPE_APPROVAL_REQUEST, TYPE_APPROVAL_RESPONSE)

    /**
     * Unknown keys are ignored so that extra fields in an event body from another client version
     * do not make decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Returns null for invalid JSON and also for valid JSON whose top level is not an object, such
     * as an array or a bare number.
     */
    fun parse(body: String): JsonObject? = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()

    /**
     * Only a JSON string counts: a number or boolean under the key yields null rather than its
     * text, and so does a nested object or array.
     */
    fun string(key: String, obj: JsonObject): String? =
        runCatching { obj[key]?.jsonPrimitive?.takeIf { it.isString }?.content }.getOrNull()

    /**
     * A string such as "5" or a fractional number yields null, since only an integer literal
     * within Long range parses.
     */
    fun long(key: String, obj: JsonObject): Long? =
        runCatching { obj[key]?.jsonPrimitive?.longOrNull }.getOrNull()

    // ---- Outgoing content builders ----

    fun wrongPinContent(atMs: Long, deviceName: String?): String =
        buildJsonObject {
            // The name is truncated to 100 UTF-16 chars, so a surrogate pair at the boundary can
            // be split in half; a null name omits the key entirely.
            if (deviceName != null) put("device_name", deviceName.take(100))
            put("at", atMs)
        }.toString()

    /**
     * Content for a [TYPE_APPROVAL_REQUEST] event.
     * Only safe fields — no user identifiers.
     */
    fun approvalRequestContent(requestId: String, deviceId: String, deviceName: String?, atMs: Long): String =
        buildJsonObject {
            put("request_id", requestId)
            put("device_id", deviceId)
            if (deviceName != null) put("device_name", deviceName.take(100))
            put("at", atMs)
        }.toString()

    // ---- Diff ----

    /**
     * Pure diff between the last-known set of sign-in IDs ([lastKnown], null on first launch)
     * and the current complete-copy snapshot [current]. Idempotent — safe to call repeatedly.
     *
     * @param lastKnown set of session IDs from the last accepted snapshot, null on first run.
     * @param current   the full current device list (complete copy).
     * @param selfDeviceId device ID of the current session; excluded from new-sign-in detection.
     * @return [TeamChatDeviceDiff] with the new sign-ins and the updated baseline.
     */
    fun diff(lastKnown: Set<String>?, current: List<TeamChatDevice>, selfDeviceId: String): TeamChatDeviceDiff {
        // Duplicate device IDs collapse here, so the baseline holds each ID once.
        val currentIds = current.map { it.deviceId }.toSet()
        // With a null baseline nothing is reported; an empty set is a real baseline, so every
        // non-self device then counts as new.
        val newSignIns = when {
            // First launch: seed baseline, no alert.
            lastKnown == null -> emptyList()
            else -> current
                .filter { it.deviceId != selfDeviceId && it.deviceId !in lastKnown }
                .distinctBy { it.deviceId }
        }
        // The new baseline is the current list only, so IDs that vanished drop out and would alert
        // again if they reappear.
        return TeamChatDeviceDiff(
            newSignIns,
            // Always include the self-device so it never shows as a false new sign-in.
            LinkedHashSet(currentIds + selfDeviceId),
        )
    }

    // ---- Message origin ----

    /** True for an encrypted message sent by another verified device of the own user. */
    fun isFromOwnVerifiedOtherDevice(message: TeamChatDeviceMessage, ownUserId: String, ownDeviceId: String): Boolean {
        // Copied to a local so the smart cast from the null check applies to the later comparison.
        val senderDeviceId = message.senderDeviceId
        // Every condition must hold; a null or empty sender device ID never qualifies, even from a
        // verified sender.
        return message.isEncrypted &&
            message.isSenderVerified &&
            message.senderUserId == ownUserId &&
            !senderDeviceId.isNullOrEmpty() &&
            senderDeviceId != ownDeviceId
    }

    // ---- Approval helpers ----

    /** 30-day window (ms) for considering a peer device "recently seen". */
    const val PEER_ACTIVE_WINDOW_MS: Long = 30L * 24 * 60 * 60 * 1_000

    /**
     * Returns the set of trusted peers eligible to receive an approval request:
     * verified, not the requesting device, and recently seen within [PEER_ACTIVE_WINDOW_MS].
     */
    fun approvers(peers: List<TeamChatDevice>, requestingDeviceId: String, nowMs: Long): List<TeamChatDevice> =
        peers.filter { device ->
            device.deviceId != requestingDeviceId &&
                device.isVerified == true &&
                device.lastSeenTs != null &&
                nowMs - device.lastSeenTs <= PEER_ACTIVE_WINDOW_MS
        }
}
