package io.element.android.libraries.teamchat

import android.content.Context

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId

import java.util.Collections

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persists the set of chats the signed-in user has deleted for themselves, keyed by
 * `{userId}|{roomId}` in SharedPreferences, together with the time of deletion.
 */
class DefaultTeamChatDeletedChats(
    context: Context,
) {
    private val preferences = context.getSharedPreferences(
        "teamchat_deleted_chats",
        Context.MODE_PRIVATE,
    )
    /**
     * Loads every Long entry stored in the file. Entries of any other type are dropped.
     */
    private val mutableDeletedAt = MutableStateFlow<Map<String, Long>>(
        preferences.all
            .mapNotNull { (key, value) -> (value as? Long)?.let { key to it } }
            .toMap(),
    )
    /**
     * tryEmit never suspends. With no collectors it succeeds without storing the value, and when
     * the 4-slot buffer is full for a slow collector it returns false.
     */
    private val mutableDeletedChats = MutableSharedFlow<RoomId>(extraBufferCapacity = 4)

    init {
        // Attach the server-anchored clock used for deletion timestamps.
        TeamChatServerClock.INSTANCE.attach(context)
    }

    val deletedAt: StateFlow<Map<String, Long>> = mutableDeletedAt.asStateFlow()
    val deletedChats: SharedFlow<RoomId> = mutableDeletedChats.asSharedFlow()

    fun deletedAt(userId: String, roomId: RoomId): Long? = deletedAt.value["$userId|${roomId.value}"]

    fun deleteForMe(userId: String, roomId: RoomId) {
        val key = "$userId|${roomId.value}"
        // Use the server-anchored clock so the "since" point survives device-clock skew.
        val at = TeamChatServerClock.now()
        // apply() writes asynchronously. The in-memory map below is updated at once, so readers
        // see the change before the disk does.
        preferences.edit().putLong(key, at).apply()
        mutableDeletedAt.value = mutableDeletedAt.value
            .let { if (it.isEmpty()) Collections.singletonMap(key, at) else LinkedHashMap(it).apply { put(key, at) } }
        mutableDeletedChats.tryEmit(roomId)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatDeletedChats> {
        override fun invoke(): DefaultTeamChatDeletedChats = DefaultTeamChatDeletedChats(context.invoke())
    }
}
