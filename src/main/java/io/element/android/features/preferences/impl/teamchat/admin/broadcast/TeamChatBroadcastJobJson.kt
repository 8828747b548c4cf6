/*
 * Rebuilds a stored broadcast job from the JSON object its writer produced, with one helper for
 * required strings and one for string lists.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/** Reads back a job that [TeamChatBroadcastJob.toJson] wrote; a missing field throws. */
internal fun fromJson(json: JsonObject): TeamChatBroadcastJob {
    // Uses getValue, so a missing key throws instead of yielding null.
    fun text(key: String) = json.getValue(key).jsonPrimitive.content
    // A missing array reads as an empty list, so a job without "sent" or "failed" starts those
    // sets empty.
    fun texts(key: String) = json[key]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
    // Sent and failed become sets, so a repeated id counts once; an unknown kind name makes
    // valueOf throw.
    return TeamChatBroadcastJob(
        id = text("id"),
        kind = TeamChatBroadcastJob.Kind.valueOf(text("kind")),
        text = text("text"),
        photoPath = json["photo_path"]?.jsonPrimitive?.content,
        photoMimeType = json["photo_mime"]?.jsonPrimitive?.content,
        recipients = texts("recipients"),
        sent = texts("sent").toSet(),
        failed = texts("failed").toSet(),
        createdAt = json.getValue("created_at").jsonPrimitive.long,
    )
}
