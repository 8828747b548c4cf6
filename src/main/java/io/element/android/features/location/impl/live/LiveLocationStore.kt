package io.element.android.features.location.impl.live

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The live location shares each session runs, kept on the phone so that sharing goes on after the app restarts,
 * until each share's end.
 */
class LiveLocationStore(context: Context) {
    @Serializable
    data class Share(val roomId: String, val endTimestamp: Long)

    private val preferences = context.getSharedPreferences("live_location_shares", Context.MODE_PRIVATE)

    fun shares(sessionId: SessionId): Map<RoomId, Long> = synchronized(this) { read(sessionId) }

    fun save(sessionId: SessionId, roomId: RoomId, endTimestamp: Long) = synchronized(this) {
        write(sessionId, read(sessionId) + (roomId to endTimestamp))
    }

    fun remove(sessionId: SessionId, roomId: RoomId) = synchronized(this) {
        write(sessionId, read(sessionId) - roomId)
    }

    /** Forgets every share of [sessionId] (its sign-out). */
    fun clear(sessionId: SessionId) = synchronized(this) {
        preferences.edit().remove(sessionId.value).apply()
    }

    private fun read(sessionId: SessionId): Map<RoomId, Long> =
        preferences.getString(sessionId.value, null)?.let { Json.decodeFromString<List<Share>>(it) }.orEmpty()
            .associate { RoomId(it.roomId) to it.endTimestamp }

    private fun write(sessionId: SessionId, shares: Map<RoomId, Long>) {
        preferences.edit().putString(sessionId.value, Json.encodeToString(shares.map { (roomId, end) -> Share(roomId.value, end) })).apply()
    }

    /** Metro's factory of this binding, as the session graph creates it (with the application's context). */
    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<LiveLocationStore> {
        override fun invoke() = LiveLocationStore(context.invoke())
    }
}
