package io.element.android.libraries.recentemojis.impl

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The account data the emojis the user picked last are kept in, most recent first, so each device of the account sees them. */
internal object RecentEmojis {
    const val EVENT_TYPE = "app.teamchat.recent_emoji"
    const val MAX_COUNT = 30
    private const val KEY = "recent_emoji"

    fun read(content: String?): List<String> = content
        ?.let { runCatching { Json.parseToJsonElement(it).jsonObject[KEY]?.jsonArray?.map { emoji -> emoji.jsonPrimitive.content } }.getOrNull() }
        .orEmpty()

    fun write(emojis: List<String>): String = buildJsonObject { put(KEY, JsonArray(emojis.map(::JsonPrimitive))) }.toString()
}
