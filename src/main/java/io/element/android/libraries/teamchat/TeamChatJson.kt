package io.element.android.libraries.teamchat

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
