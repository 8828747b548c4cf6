package io.element.android.features.call.impl.history

import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.features.call.api.TeamChatCallRecord
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Pure, framework-free serialisation and merge rules for the call history:
 * the merge on upsert, the codec, the cap, and tolerant decoding.
 */
object TeamChatCallHistoryRules {
    /** Maximum retained entries. */
    const val LIMIT = 200

    /**
     * ignoreUnknownKeys lets older builds read entries written with extra fields; explicitNulls =
     * false leaves a null caller or duration out of the stored JSON.
     */
    val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Stored wire shape, kept separate from the public `TeamChatCallRecord`.
     */
    @Serializable
    data class StoredCall(
        val id: String,
        val roomId: String,
        val kind: String,
        val audio: Boolean,
        val ts: Long,
        val caller: String? = null,
        val duration: Long? = null,
    )

    /** Parses a stored JSON array. Tolerant: returns an empty list on any failure. */
    fun decode(raw: String): List<TeamChatCallRecord> = runCatching {
        /**
         * Any malformed JSON or missing required field lands in runCatching and yields an empty
         * history, not a partial one.
         */
        json.decodeFromString(ListSerializer(StoredCall.serializer()), raw)
            .mapNotNull { it.toRecord() }
    }.getOrElse { emptyList() }

    /** Serialises a snapshot back to the stored JSON array. */
    fun encode(history: List<TeamChatCallRecord>): String {
        val stored = history.map {
            StoredCall(it.id, it.roomId, it.kind.name, it.isAudio, it.timestampMillis, it.callerId, it.durationSeconds)
        }
        return json.encodeToString(ListSerializer(StoredCall.serializer()), stored)
    }

    /** Converts a stored entry back to a record; returns null if it cannot be read (e.g. unknown kind). */
    fun StoredCall.toRecord(): TeamChatCallRecord? = runCatching {
        // valueOf throws on a kind name that no longer exists, so only that entry is dropped while
        // the rest still load.
        TeamChatCallRecord(
            id = id,
            roomId = roomId,
            kind = TeamChatCallKind.valueOf(kind),
            isAudio = audio,
            timestampMillis = ts,
            callerId = caller,
            durationSeconds = duration,
        )
    }.getOrNull()

    /**
     * Inserts [record], merging with any existing entry for the same call id so the
     * history keeps one row per call: the higher-ranked kind wins, the earliest timestamp
     * is kept, the caller comes from the winner, then the existing entry, then the new one,
     * and the new duration is preferred over the existing one.
     */
    fun upsert(history: List<TeamChatCallRecord>, record: TeamChatCallRecord): List<TeamChatCallRecord> {
        val existing = history.firstOrNull { it.id == record.id }
        val merged = if (existing == null) {
            record
        } else {
            // On equal rank the existing entry wins, so a repeat of the same kind keeps what is
            // already stored.
            val winner = if (record.kind.rank() > existing.kind.rank()) record else existing
            winner.copy(
                timestampMillis = minOf(existing.timestampMillis, record.timestampMillis),
                callerId = winner.callerId ?: existing.callerId ?: record.callerId,
                durationSeconds = record.durationSeconds ?: existing.durationSeconds,
            )
        }
        // Drop any row with this id before appending the merge, so each call id appears once; the
        // newest timestamp sorts first, and anything past LIMIT is cut, so the oldest rows go
        // first.
        return (history.filterNot { it.id == record.id } + merged)
            .sortedByDescending { it.timestampMillis }
            .take(LIMIT)
    }

    /** Status precedence for merging, by declaration order of the kinds. */
    private fun TeamChatCallKind.rank(): Int = when (ordinal) {
        // Ranks come from ordinal, so reordering the TeamChatCallKind constants changes which kind
        // wins a merge; the first two share the top rank and tie.
        0, 1 -> 2
        2 -> 0
        3 -> 1
        else -> throw NoWhenBranchMatchedException()
    }
}
