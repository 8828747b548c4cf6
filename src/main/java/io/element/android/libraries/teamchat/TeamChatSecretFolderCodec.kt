/*
 * Stores a secret folder as JSON text tied to its account, and names per-account stored values by
 * a hex SHA-256 of a text. encode writes the user id, room ids, hidden-row flag and the secret
 * word's salt and hash, with JSON null for an absent salt or hash; decode reads that same shape
 * back.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest

/** The hex SHA-256 of [text]: the name a per-account value is stored under. */
internal fun sha256(text: String): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/** A secret folder as stored: JSON with its account. */
internal fun encode(userId: UserId, folder: TeamChatSecretFolder): String = JSONObject()
    .put("user_id", userId.value)
    .put("room_ids", JSONArray(folder.roomIds.map { it.value }))
    .put("row_hidden", folder.isRowHidden)
    .put("secret_word_salt", folder.secretWordSalt ?: JSONObject.NULL)
    .put("secret_word_hash", folder.secretWordHash ?: JSONObject.NULL)
    .toString()

/**
 * A missing user_id or room_ids throws JSONException, a missing row_hidden reads as false, and a
 * salt or hash that is null or absent comes back as null, not an empty string; duplicate room ids
 * collapse into one.
 */
internal fun decode(text: String): Pair<UserId, TeamChatSecretFolder> {
    val json = JSONObject(text)
    val rooms = json.getJSONArray("room_ids")
    return UserId(json.getString("user_id")) to TeamChatSecretFolder(
        roomIds = (0 until rooms.length()).map { RoomId(rooms.getString(it)) }.toSet(),
        isRowHidden = json.optBoolean("row_hidden"),
        secretWordSalt = json.optString("secret_word_salt").takeUnless { json.isNull("secret_word_salt") },
        secretWordHash = json.optString("secret_word_hash").takeUnless { json.isNull("secret_word_hash") },
    )
}
