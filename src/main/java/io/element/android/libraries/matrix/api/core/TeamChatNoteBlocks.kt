package io.element.android.libraries.matrix.api.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Conversions between [TeamChatNoteBlock] lists and their [JsonElement] wire form.
 * Parsing returns `null` instead of throwing on malformed input, keeps the first block of a
 * duplicated id, and replaces `\n`/`\r` in text with spaces so every block stays on one line.
 */
object TeamChatNoteBlocks {
    val blockIdRegex = Regex("[A-Za-z0-9_-]{1,40}")

    /** Matches a `**bold**` span. */
    val boldRegex = Regex("\\*\\*(.+?)\\*\\*")

    /**
     * encodeDefaults writes default-valued fields into the wire form, while explicitNulls = false
     * drops null fields instead of writing them out.
     */
    val wireJson = Json {
        encodeDefaults = true
        explicitNulls = false
    }

    /**
     * Returns checked to total, counted over checklist blocks only; an empty list or one with no
     * checklist gives 0 to 0.
     */
    fun List<TeamChatNoteBlock>.checklistProgress(): Pair<Int, Int> {
        val items = filter { it.isChecklist }
        return items.count { it.checked } to items.size
    }

    fun toWire(blocks: List<TeamChatNoteBlock>): JsonArray =
        JsonArray(blocks.map { wireJson.encodeToJsonElement(TeamChatNoteBlock.serializer(), it) })

    /**
     * Returns `null` for anything that is not a valid array of blocks.
     */
    fun fromWire(element: JsonElement?): ArrayList<TeamChatNoteBlock>? {
        val array = element as? JsonArray ?: return null
        // More than 1000 entries rejects the whole array rather than truncating it.
        if (array.size > 1000) return null
        val seen = HashSet<String>()
        val result = ArrayList<TeamChatNoteBlock>(array.size)
        for (item in array) {
            val obj = item as? JsonObject ?: return null
            // A missing or non-string id, or one failing blockIdRegex, rejects the whole document.
            val id = string(obj["id"])?.takeIf { isValidId(it) } ?: return null
            val text = string(obj["text"])?.replace('\n', ' ')?.replace('\r', ' ') ?: ""
            if (text.length > 10_000) return null
            // Missing types and types longer than 8 characters fall back to "p".
            val type = string(obj["type"])?.takeIf { it.length <= 8 } ?: "p"
            // Runs after validation, so a duplicate that is malformed still rejects the document.
            if (!seen.add(id)) continue // duplicate id → keep first
            result.add(
                TeamChatNoteBlock(
                    id = id,
                    type = type,
                    text = text,
                    checked = (obj["checked"] as? JsonPrimitive)?.booleanOrNull == true,
                    ts = long(obj["ts"]),
                    checkedTs = long(obj["checked_ts"]),
                ),
            )
        }
        return result
    }

    /** Builds one paragraph block per line of [text]. */
    fun fromPlainText(text: String): List<TeamChatNoteBlock> {
        if (text.isEmpty()) return emptyList()
        // Ids are positional, e.g. "a\nb" gives p0 and p1, and a trailing newline yields an empty
        // last block.
        return text.split('\n').mapIndexed { i, line ->
            TeamChatNoteBlock(id = "p$i", text = line)
        }
    }

    /** Joins every block's text with newlines. */
    fun List<TeamChatNoteBlock>.plainText(): String = joinToString("\n") { it.text }

    /**
     * True for an empty list, because all() holds vacuously.
     */
    fun List<TeamChatNoteBlock>.isBlank(): Boolean = all { it.text.isBlank() }

    fun isValidId(id: String?): Boolean = id != null && blockIdRegex.matches(id)

    internal fun string(element: JsonElement?): String? =
        (element as? JsonPrimitive)?.takeIf { it.isString }?.content

    /** Non-string, non-negative numbers only; anything else reads as 0. */
    internal fun long(element: JsonElement?): Long =
        (element as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull?.takeIf { it >= 0 } ?: 0L
}
