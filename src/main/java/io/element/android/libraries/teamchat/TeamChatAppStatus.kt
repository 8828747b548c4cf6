package io.element.android.libraries.teamchat

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A small, numerical snapshot of the condition of the client.
 * [toJson] writes exactly these fields and nothing more.
 */
data class TeamChatAppStatus(
    /** The app version, cut to 32 characters in [toJson]. */
    val appVersion: String?,
    val appVersionCode: Long?,
    /** Is the key backup enabled? */
    val backupEnabled: Boolean?,
    /** Has the recovery key been saved? */
    val recoveryKeySaved: Boolean?,
    /** Number of verified contacts. */
    val verifiedContacts: Int?,
    /** When was it collected? */
    val ts: Long?,
) {
    fun toJson(): JsonObject =
        buildJsonObject {
            // The schema version is always written, so even an all-null status becomes {"v":1}.
            put("v", JsonPrimitive(1))
            // Null fields are left out rather than written as JSON null; take(32) leaves shorter
            // versions unchanged.
            appVersion?.let { put("app_version", it.take(32)) }
            appVersionCode?.let { put("app_version_code", JsonPrimitive(it)) }
            backupEnabled?.let { put("backup_enabled", JsonPrimitive(it)) }
            recoveryKeySaved?.let { put("recovery_key_saved", JsonPrimitive(it)) }
            verifiedContacts?.let { put("verified_contacts", JsonPrimitive(it)) }
            ts?.let { put("ts", JsonPrimitive(it)) }
        }
}
