package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Lenient readers of the org server's JSON answers: a missing key or a value of another type gives null.
 */
fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.takeUnless { it.isString }?.booleanOrNull

fun JsonObject.long_(key: String): Long? = (this[key] as? JsonPrimitive)?.takeUnless { it.isString }?.longOrNull

fun JsonObject.array(key: String): JsonArray? = this[key] as? JsonArray

val JsonElement?.obj: JsonObject? get() = this as? JsonObject

/** [TeamChatCatalogRules.cleanLine] on a value that may be absent. */
fun String?.cleanLine(maxLength: Int): String? = TeamChatCatalogRules.cleanLine(maxLength, this)

/** [TeamChatCatalogRules.cleanText] on a value that may be absent. */
fun String?.cleanText(maxLength: Int): String? = TeamChatCatalogRules.cleanText(maxLength, this)

// The same readers with the key first, as the answer parsers call them.
fun string(key: String, obj: JsonObject): String? = obj.string(key)

fun bool(key: String, obj: JsonObject): Boolean? = obj.bool(key)

fun long_(key: String, obj: JsonObject): Long? = obj.long_(key)

fun array(key: String, obj: JsonObject): JsonArray? = obj.array(key)

fun obj(element: JsonElement?): JsonObject? = element.obj

/** The row's "user_id" when it is a valid user id. */
fun userId(obj: JsonObject): String? = obj.string("user_id")?.let { runCatching { UserId(it).value }.getOrNull() }

/** An invite code row; null without a code or with a status the list doesn't know. A revoked code reads as expired. */
fun parseCode(obj: JsonObject?): TeamChatInviteCode? {
    val code = obj?.string("code") ?: return null
    val status = when (obj.string("status")) {
        "unused" -> TeamChatInviteCode.Status.Unused
        "in_progress" -> TeamChatInviteCode.Status.InProgress
        "used" -> TeamChatInviteCode.Status.Used
        "expired", "revoked" -> TeamChatInviteCode.Status.Expired
        else -> return null
    }
    return TeamChatInviteCode(code, obj.long_("created_ts"), obj.long_("expiry_ts"), status, obj.string("used_by"))
}
