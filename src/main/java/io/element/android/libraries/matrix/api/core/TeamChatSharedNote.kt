/*
 * Builds the JSON content for room messages that share a note, and parses such messages back into
 * Event values. contentJson checks the note id, timestamp and size limits, then picks the msgtype
 * and a readable fallback body for the op. It then writes only that op's fields under the
 * app.teamchat.note key. parse runs matching checks on incoming JSON and returns null on any
 * mismatch instead of throwing. Both use the same msgtype rule, noteIdRegex and cleanTitle, and
 * hand block encoding and id checks to TeamChatNoteBlocks.
 */
package io.element.android.libraries.matrix.api.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.MessageDigest

/**
 * Builds and parses the `app.teamchat.note` payload carried by `m.text`/`m.notice`
 * room messages that share a note.
 *
 *  - [localId] derives a stable id from `(roomId, noteId)`.
 *  - [parse] is a defensive parser that rejects anything out-of-shape
 *    (unknown op, missing note_id, oversized body, …).
 *  - [contentJson] builds the canonical wire content for an event, or null if it
 *    doesn't validate or is too large.
 */
object TeamChatSharedNote {
    /**
     * matches() needs the whole string to fit, so ids are 1 to 64 letters, digits, underscores or
     * hyphens: "note_1" passes, "a.b" fails.
     */
    private val noteIdRegex: Regex = Regex("[A-Za-z0-9_-]{1,64}")
    private val userIdRegex: Regex = Regex("@[^\\s:]{1,255}:[^\\s]{1,255}")

    /**
     * The newline separator keeps pairs such as ("ab","c") and ("a","bc") from hashing the same
     * input. The same pair always gives the same id.
     */
    fun localId(roomId: String, noteId: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$roomId\n$noteId".toByteArray(Charsets.UTF_8))
        // Keeps 16 of the 32 SHA-256 bytes as 32 lowercase hex chars. %02x writes negative bytes
        // as unsigned, so -1 becomes "ff", and the result is "shared-" plus 32 chars.
        val hex = digest.take(16).joinToString("") { "%02x".format(it) }
        return "shared-$hex"
    }

    /**
     * Each run of control chars, format chars or line/paragraph separators becomes one space,
     * whitespace is then collapsed and trimmed, and the result is cut to 200 UTF-16 chars: "
     * Plan\n\tQ3 " becomes "Plan Q3".
     */
    fun cleanTitle(title: String): String = title
        .replace(Regex("[\\p{Cc}\\p{Cf}\\u2028\\u2029]+"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()
        .take(200)

    /**
     * The title limit counts UTF-16 chars after trimming, and the body limit counts UTF-8 bytes:
     * 10,000 three-byte chars make exactly 30,000 bytes and pass, one more fails.
     */
    fun fits(title: String, body: String): Boolean {
        if (title.trim().length > 200) return false
        if (lengthUtf8(body) > 30_000) return false
        return true
    }

    /**
     * All checks run before anything is built, and every failure returns null instead of throwing.
     */
    fun contentJson(event: Event): String? {
        if (!noteIdRegex.matches(event.noteId)) return null
        if (event.updatedTs <= 0L) return null
        // Only Share and Update carry a body. Edit carries a title only when titleChanged is set.
        // Every other case checks empty strings, so fits limits just the fields that will be sent.
        val full = event.op == Op.Share || event.op == Op.Update
        val rename = event.op == Op.Edit && event.titleChanged
        val cleanedTitle = if (full || rename) cleanTitle(event.title) else ""
        val body = if (full) event.body else ""
        if (!fits(cleanedTitle, body)) return null
        if (event.op == Op.Toggle && !TeamChatNoteBlocks.isValidId(event.itemId)) return null

        val content = buildJsonObject {
            // parse applies the same rule, rejecting any message whose msgtype does not match its
            // op.
            put("msgtype", if (event.op == Op.Toggle || event.op == Op.Edit) "m.notice" else "m.text")
            // The fallback body uses the cleaned title, and a blank title shows as "Untitled".
            val summary = event.copy(title = cleanedTitle)
            put(
                "body",
                when (summary.op) {
                    Op.Share -> "\uD83D\uDCDD Shared a note: ${summary.title.trim().ifEmpty { "Untitled" }}"
                    Op.Update -> "\uD83D\uDCDD Updated a note: ${summary.title.trim().ifEmpty { "Untitled" }}"
                    Op.Toggle -> "\uD83D\uDCDD Updated a shared note"
                    Op.Edit -> "\uD83D\uDCDD Updated a shared note"
                    Op.Unshare -> "\uD83D\uDCDD Stopped sharing a note"
                },
            )
            putJsonObject("app.teamchat.note") {
                put("note_id", event.noteId)
                put("op", event.op.value)
                // Full ops also send version and permission. blocks is left out when null, and
                // applied_edit_ts is left out when zero.
                if (full) {
                    put("title", cleanedTitle)
                    put("body", body)
                    event.blocks?.let { put("blocks", TeamChatNoteBlocks.toWire(it)) }
                    put("version", event.version)
                    put("permission", event.permission.value)
                    if (event.appliedEditTs > 0L) put("applied_edit_ts", event.appliedEditTs)
                }
                // edited_by goes out only for Share, Update and Toggle, so Edit and Unshare drop
                // it even when it is set.
                if (full || event.op == Op.Toggle) {
                    event.editedBy?.let { put("edited_by", it) }
                }
                if (event.toOwner) put("to_owner", true)
                if (event.op == Op.Toggle) {
                    put("item_id", event.itemId)
                    put("checked", event.checked)
                }
                // Edit sends a delta against base_version: changed blocks, deleted id/timestamp
                // pairs and the block order.
                if (event.op == Op.Edit) {
                    if (event.titleChanged) {
                        put("title", cleanedTitle)
                        put("title_ts", event.titleTs)
                    }
                    put("base_version", event.version)
                    put("changed", TeamChatNoteBlocks.toWire(event.changed))
                    put(
                        "deleted",
                        JsonArray(
                            event.deleted.map {
                                JsonObject(
                                    mapOf(
                                        "id" to JsonPrimitive(it.id),
                                        "ts" to JsonPrimitive(it.ts),
                                    ),
                                )
                            },
                        ),
                    )
                    put("order", JsonArray(event.order.map(::JsonPrimitive)))
                }
                // updated_ts is always written, and it was checked to be positive above.
                put("updated_ts", event.updatedTs)
                if (event.restricted) put("restricted", true)
            }
        }
        // This cap also counts blocks, the delta lists and the fallback body, which fits does not
        // measure.
        val json = content.toString()
        // Upper bound for the whole serialized content.
        if (lengthUtf8(json) > 40_000) return null
        return json
    }

    /**
     * Counts encoded bytes, not chars: "é" is one char but two bytes.
     */
    private fun lengthUtf8(s: String): Int = s.toByteArray(Charsets.UTF_8).size

    /**
     * Defensive parse of a raw event JSON. Returns null for anything that doesn't
     * look like a valid note event. Accepts either:
     *  - a content object `{ msgtype, body, app.teamchat.note }`
     *  - an `m.room.message` event with a `content` sub-object
     */
    fun parse(rawJson: String?): Event? {
        // Cheap string checks run before any JSON parsing, so unrelated or oversized input is
        // never parsed.
        if (rawJson.isNullOrEmpty()) return null
        if (!rawJson.contains("app.teamchat.note")) return null
        if (lengthUtf8(rawJson) > TeamChatSharedNote.BLOCK_DECODE_MAX_BYTES) return null
        // A parse exception or a non-object root both return null.
        val root = try {
            json.parseToJsonElement(rawJson) as? JsonObject
        } catch (_: Throwable) {
            null
        } ?: return null
        // Only room messages (or bare content) are accepted.
        val typeOfWrapper = TeamChatNoteBlocks.string(root["type"])
        // A missing type means the input is bare content.
        if (typeOfWrapper != null && typeOfWrapper != "m.room.message") return null
        val candidate = (root["content"] as? JsonObject) ?: root
        val msgtype = TeamChatNoteBlocks.string(candidate["msgtype"])
        if (msgtype != "m.text" && msgtype != "m.notice") return null
        // Edits carry their payload in `m.new_content` and are not accepted here.
        if (candidate.containsKey("m.new_content")) return null
        val note = candidate["app.teamchat.note"] as? JsonObject ?: return null
        val noteId = TeamChatNoteBlocks.string(note["note_id"])?.takeIf { noteIdRegex.matches(it) } ?: return null
        val opRaw = TeamChatNoteBlocks.string(note["op"]) ?: return null
        // An op string not in Op, such as "delete", rejects the event.
        val op = Op.entries.firstOrNull { it.value == opRaw } ?: return null
        if (msgtype != if (op == Op.Toggle || op == Op.Edit) "m.notice" else "m.text") return null
        // updated_ts must be a positive JSON number: 5 passes, while "5" in quotes and 0 are
        // rejected.
        val updatedTs = (note["updated_ts"] as? JsonPrimitive)
            ?.takeIf { !it.isString }
            ?.longOrNull
            ?.takeIf { it > 0L } ?: return null
        // These flags are true only for a literal JSON true, and any other value counts as false.
        val restricted = (note["restricted"] as? JsonPrimitive)?.booleanOrNull == true
        val toOwner = (note["to_owner"] as? JsonPrimitive)?.booleanOrNull == true
        // A badly formed edited_by becomes null instead of rejecting the event.
        val editedBy = TeamChatNoteBlocks.string(note["edited_by"])?.takeIf { userIdRegex.matches(it) }
        return when (op) {
            // Unshare keeps only the common fields, and editedBy is dropped.
            Op.Unshare ->
                Event(
                    noteId = noteId,
                    op = op,
                    title = "",
                    body = "",
                    updatedTs = updatedTs,
                    restricted = restricted,
                    toOwner = toOwner,
                )

            Op.Toggle -> {
                // Toggle needs both a valid item_id and a boolean checked. Without either, the
                // event is rejected.
                val itemId = TeamChatNoteBlocks.string(note["item_id"])?.takeIf { TeamChatNoteBlocks.isValidId(it) } ?: return null
                val checked = (note["checked"] as? JsonPrimitive)?.booleanOrNull ?: return null
                Event(
                    noteId = noteId,
                    op = op,
                    title = "",
                    body = "",
                    updatedTs = updatedTs,
                    restricted = restricted,
                    toOwner = toOwner,
                    editedBy = editedBy,
                    itemId = itemId,
                    checked = checked,
                )
            }

            Op.Edit -> {
                // Edit messages are accepted only when they carry to_owner true.
                if (!toOwner) return null
                val title = TeamChatNoteBlocks.string(note["title"])
                // The raw title may be up to 400 chars before cleanTitle cuts it to 200.
                if (title != null && title.length > 400) return null
                // A missing changed is read as an empty list, but a present one that fromWire
                // cannot decode rejects the event.
                val changed = TeamChatNoteBlocks.fromWire(note["changed"] ?: JsonArray(emptyList())) ?: return null
                val deletedArr = note["deleted"] as? JsonArray ?: JsonArray(emptyList())
                val orderArr = note["order"] as? JsonArray ?: JsonArray(emptyList())
                if (deletedArr.size > 1000 || orderArr.size > 1000) return null
                // The return inside this inline map exits parse, so one bad entry rejects the
                // whole event.
                val deleted = deletedArr.map {
                    val o = it as? JsonObject ?: return null
                    Deleted(
                        id = TeamChatNoteBlocks.string(o["id"])?.takeIf { id -> TeamChatNoteBlocks.isValidId(id) } ?: return null,
                        ts = TeamChatNoteBlocks.long(o["ts"]),
                    )
                }
                // toSet drops repeats and keeps first-seen order: ["a","b","a"] becomes ["a","b"].
                val order = orderArr.map {
                    TeamChatNoteBlocks.string(it)?.takeIf { id -> TeamChatNoteBlocks.isValidId(id) } ?: return null
                }.toSet().toList()
                Event(
                    noteId = noteId,
                    op = op,
                    title = title?.let(::cleanTitle) ?: "",
                    body = "",
                    version = TeamChatNoteBlocks.long(note["base_version"]),
                    titleChanged = title != null,
                    titleTs = TeamChatNoteBlocks.long(note["title_ts"]),
                    changed = changed,
                    deleted = deleted,
                    order = order,
                    restricted = restricted,
                    updatedTs = updatedTs,
                    toOwner = toOwner,
                )
            }

            Op.Share, Op.Update -> {
                val title = TeamChatNoteBlocks.string(note["title"]) ?: ""
                val body = TeamChatNoteBlocks.string(note["body"]) ?: ""
                if (title.length > 400) return null
                if (lengthUtf8(body) > 30_000) return null
                // Missing blocks give null, which is not the same as an empty list. Blocks that
                // are present but invalid reject the event.
                val hasBlocks = note.containsKey("blocks")
                val blocks = if (hasBlocks) {
                    TeamChatNoteBlocks.fromWire(note["blocks"]) ?: return null
                } else {
                    null
                }
                Event(
                    noteId = noteId,
                    op = op,
                    title = cleanTitle(title),
                    body = body,
                    blocks = blocks,
                    version = TeamChatNoteBlocks.long(note["version"]),
                    permission = if (TeamChatNoteBlocks.string(note["permission"]) == Permission.Edit.value) {
                        Permission.Edit
                    } else {
                        Permission.View
                    },
                    appliedEditTs = TeamChatNoteBlocks.long(note["applied_edit_ts"]),
                    restricted = restricted,
                    updatedTs = updatedTs,
                    toOwner = toOwner,
                    editedBy = editedBy,
                )
            }
        }
    }

    /**
     * value is the exact op string on the wire, and parse compares it without case folding.
     */
    enum class Op(val value: String) {
        Share("share"),
        Update("update"),
        Unshare("unshare"),
        Toggle("toggle"),
        Edit("edit"),
    }

    enum class Permission(val value: String) {
        View("view"),
        Edit("edit"),
    }

    /**
     * With this annotation, copy has the same internal visibility as the constructor.
     */
    @ConsistentCopyVisibility
    data class Deleted internal constructor(val id: String, val ts: Long)

    /**
     * One shape serves all ops, and fields an op does not use keep their defaults.
     */
    data class Event(
        val noteId: String,
        val op: Op,
        val title: String,
        val body: String,
        val updatedTs: Long,
        val restricted: Boolean = false,
        val blocks: List<TeamChatNoteBlock>? = null,
        val version: Long = 0L,
        val permission: Permission = Permission.View,
        val appliedEditTs: Long = 0L,
        val editedBy: String? = null,
        val toOwner: Boolean = false,
        val itemId: String? = null,
        val checked: Boolean = false,
        val titleChanged: Boolean = false,
        val titleTs: Long = 0L,
        val changed: List<TeamChatNoteBlock> = emptyList(),
        val deleted: List<Deleted> = emptyList(),
        val order: List<String> = emptyList(),
    ) {
        /**
         * Prints only op and noteId, so title, body and block content never appear in the string
         * form.
         */
        override fun toString(): String = "TeamChatSharedNote.Event(op=${op.value}, noteId=$noteId)"
    }

    /**
     * 65,536 bytes is the raw input limit in parse, above the 40,000-byte limit contentJson
     * enforces.
     */
    private val BLOCK_DECODE_MAX_BYTES = 64 * 1024
    private val json = Json { ignoreUnknownKeys = true }
}
