/*
 * Holds a broadcast's content and its progress per recipient, derives counts from that progress,
 * and turns the job into a versioned JSON object. Progress is the sent and failed sets, read
 * against the recipients list.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A broadcast's content together with which recipients were already sent to or failed,
 * including the photo's local path.
 */
data class TeamChatBroadcastJob(
    val id: String,
    val kind: Kind,
    val text: String,
    val photoPath: String?,
    val photoMimeType: String?,
    val recipients: List<String>,
    val sent: Set<String>,
    val failed: Set<String>,
    val createdAt: Long,
) {
    /**
     * Starts a job with nobody sent to and nobody failed yet.
     */
    constructor(
        id: String,
        kind: Kind,
        text: String,
        photoPath: String?,
        photoMimeType: String?,
        recipients: List<String>,
        createdAt: Long,
    ) : this(id, kind, text, photoPath, photoMimeType, recipients, emptySet(), emptySet(), createdAt)

    enum class Kind { Broadcast, SecuredAccountNotice }

    /**
     * A recipient stays pending until it appears in sent or in failed. For example, recipients [a,
     * b, c] with sent {a} and failed {b} give pending [c], sentCount 1, failedCount 1 and
     * isFinished false.
     */
    val pending: List<String> get() = recipients.filter { it !in sent && it !in failed }
    val sentCount: Int get() = recipients.count { it in sent }
    /**
     * An id that is in both sets counts only as sent, and ids that are not in recipients are never
     * counted.
     */
    val failedCount: Int get() = recipients.count { it in failed && it !in sent }
    val isFinished: Boolean get() = pending.isEmpty()

    fun toJson(): JsonObject = buildJsonObject {
        // The "v" key records the format version, 1.
        put("v", JsonPrimitive(1))
        put("id", id)
        put("kind", kind.name)
        put("text", text)
        // The photo keys are left out when the values are null instead of being written as JSON
        // null.
        photoPath?.let { put("photo_path", it) }
        photoMimeType?.let { put("photo_mime", it) }
        put("recipients", JsonArray(recipients.map { JsonPrimitive(it) }))
        // The sets are sorted, so equal sets always give the same JSON whatever their iteration
        // order.
        put("sent", JsonArray(sent.sorted().map { JsonPrimitive(it) }))
        put("failed", JsonArray(failed.sorted().map { JsonPrimitive(it) }))
        put("created_at", JsonPrimitive(createdAt))
    }
}
