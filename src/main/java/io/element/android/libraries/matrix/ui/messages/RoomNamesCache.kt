package io.element.android.libraries.matrix.ui.messages

import io.element.android.libraries.matrix.api.roomlist.RoomSummary

/** The names of the session's rooms, by room id and by canonical alias, for the room pills of messages. */
class RoomNamesCache {
    private val names = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Keeps the names of [summaries] in place of those held before; a room without a name is dropped. */
    fun updateCache(summaries: List<RoomSummary>) {
        val byIdOrAlias = buildMap {
            summaries.forEach { summary ->
                val name = summary.info.name?.takeIf { it.isNotBlank() } ?: return@forEach
                put(summary.roomId.value, name)
                summary.info.canonicalAlias?.let { put(it.value, name) }
            }
        }
        names.keys.retainAll(byIdOrAlias.keys)
        names.putAll(byIdOrAlias)
    }

    /** The name of the room with this id or alias, null when no known room has it. */
    fun getDisplayName(roomIdOrAlias: String): String? = names[roomIdOrAlias]
}
