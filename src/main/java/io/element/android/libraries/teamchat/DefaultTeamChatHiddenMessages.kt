package io.element.android.libraries.teamchat

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** Preference-backed local hidden-message set, keyed by Matrix session ID and room ID. */
class DefaultTeamChatHiddenMessages(context: Context) {
    private val preferences = context.getSharedPreferences("teamchat_hidden_messages", Context.MODE_PRIVATE)
    private val version = MutableStateFlow(0)
    fun hidden(sessionId: SessionId, roomId: RoomId): Set<String> =
        preferences.getStringSet(key(sessionId, roomId), null).orEmpty().toSet()
    // Re-reads the stored set each time a message is hidden.
    fun hiddenFlow(sessionId: SessionId, roomId: RoomId): Flow<Set<String>> =
        version.map { hidden(sessionId, roomId) }
    fun hide(sessionId: SessionId, roomId: RoomId, eventId: EventId) {
        // The stored set is never mutated in place: a fresh set is written each time, because
        // SharedPreferences must not see changes to the instance it returned. Hiding the same
        // event twice leaves the set unchanged.
        preferences.edit { putStringSet(key(sessionId, roomId), hidden(sessionId, roomId) + eventId.value) }
        // Bumping the counter is what makes every hiddenFlow re-read the preferences, and it
        // happens only after the edit.
        version.value += 1
    }
    /** Drops what was hidden in a chat that is gone (deleted for everyone). */
    fun forget(sessionId: SessionId, roomId: RoomId) {
        preferences.edit { remove(key(sessionId, roomId)) }
        version.value += 1
    }
    private companion object {
        /**
         * The "|" separator keeps one room's set apart from another's within the same session.
         */
        fun key(sessionId: SessionId, roomId: RoomId) = "${sessionId.value}|${roomId.value}"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatHiddenMessages> {
        override fun invoke(): DefaultTeamChatHiddenMessages = DefaultTeamChatHiddenMessages(context.invoke())
    }
}
