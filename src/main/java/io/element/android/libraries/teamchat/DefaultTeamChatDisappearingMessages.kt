/*
 * Keeps each room's disappearing-message duration in step with the room's m.room.retention state
 * on the homeserver, mirrors it in private shared preferences and exposes it as a StateFlow.
 * refresh and setLifetime switch to the IO dispatcher, look up the session, make a blocking OkHttp
 * GET or PUT, and on success hand the value to store. store is the only writer of the preferences
 * and the flow. When a stored duration changes, store also keeps a cutoff taken from the server
 * clock, which expiredBefore reads back. Failures come back as a failed Result, with not-in-room
 * and forbidden cases mapped to their own exceptions.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import java.net.URLEncoder
import kotlin.text.Charsets

/**
 * Store locale dei "messaggi a tempo" di TeamChat.
 *
 * Memorizza, per ogni stanza, la durata scelta (si veda
 * [TeamChatDisappearingMessages]).
 */
class DefaultTeamChatDisappearingMessages(
    context: Context,
    private val sessionStore: DatabaseSessionStore,
) : TeamChatDisappearingMessages {
    /**
     * One file holds two kinds of entry: durations keyed by the bare room id, and cutoffs keyed by
     * EXPIRED_BEFORE_PREFIX plus the room id.
     */
    private val preferences = context.getSharedPreferences("teamchat_disappearing", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }
    private val httpClient by lazy { OkHttpClient() }

    // Durate salvate per stanza; le chiavi con prefisso EXPIRED_BEFORE_PREFIX
    // non sono durate e vengono escluse.
    private val mutableLifetimes = MutableStateFlow(
        preferences.all
            .filterKeys { !it.startsWith(EXPIRED_BEFORE_PREFIX) }
            .mapNotNull { (key, value) -> (value as? Long)?.let { key to it } }
            .toMap()
    )

    // Serializza le scritture di preferenze e stato in store.
    private val storeLock = Any()

    init {
        // The clock is attached here so it is ready before store calls TeamChatServerClock.now().
        TeamChatServerClock.INSTANCE.attach(context)
    }

    override val lifetimes: StateFlow<Map<String, Long>> = mutableLifetimes.asStateFlow()

    /**
     * Unset keys read as the default 0, and any value at or below 0 is treated as no cutoff, so
     * this returns null.
     */
    override fun expiredBefore(roomId: RoomId): Long? =
        preferences.getLong(EXPIRED_BEFORE_PREFIX + roomId.value, 0L).takeIf { it > 0L }

    /**
     * Returns true only for an M_FORBIDDEN errcode whose message contains "not in room". A body
     * that is not a JSON object, or cannot be parsed, gives false.
     */
    override fun isNotInRoom(errorBody: String): Boolean = runCatching {
        val element = json.parseToJsonElement(errorBody).jsonObject
        element["errcode"]?.jsonPrimitive?.content == "M_FORBIDDEN"
            && element["error"]?.jsonPrimitive?.content?.contains("not in room", ignoreCase = true) == true
    }.getOrDefault(false)

    /**
     * runCatching inside refreshLifetime catches thrown exceptions, including NotInRoomException,
     * so callers get them as a failed Result.
     */
    override suspend fun refresh(serverUrl: String, roomId: RoomId) = withContext(Dispatchers.IO) {
        refreshLifetime(serverUrl, roomId)
    }

    override suspend fun setLifetime(serverUrl: String, roomId: RoomId, durationSeconds: Long?) = withContext(Dispatchers.IO) {
        applyLifetime(serverUrl, durationSeconds, roomId)
    }

    /** The session's lifetime of the room, from its m.room.retention state; none stored without one. */
    private suspend fun refreshLifetime(sessionId: String, roomId: RoomId): Result<Unit> = runCatching {
        val session = sessionStore.getSession(sessionId) ?: error("No session")
        val request = Request.Builder()
            .url(stateUrl(session.homeserverUrl, roomId))
            .header("Authorization", "Bearer ${session.accessToken}")
            .build()
        httpClient.newCall(request).execute().use { response ->
            val body = response.body.string()
            when {
                // A 404 means the room has no retention state, so the stored duration is removed.
                response.code == 404 -> store(roomId, null)
                // A missing or non-numeric max_lifetime becomes null, which also removes the
                // stored duration.
                response.isSuccessful -> store(roomId, json.parseToJsonElement(body).jsonObject["max_lifetime"]?.jsonPrimitive?.longOrNull)
                isNotInRoom(body) -> throw `TeamChatDisappearingMessages$NotInRoomException`("Not in the chat")
                else -> error("HTTP ${response.code}")
            }
        }
    }

    /** Puts the lifetime in the room's m.room.retention state, then stores it. */
    private suspend fun applyLifetime(sessionId: String, durationSeconds: Long?, roomId: RoomId): Result<Unit> = runCatching {
        val session = sessionStore.getSession(sessionId) ?: error("No session")
        // A null duration sends an empty object, so the room's retention content is left with no
        // max_lifetime.
        val content = if (durationSeconds == null) "{}" else "{\"max_lifetime\":$durationSeconds}"
        val request = Request.Builder()
            .url(stateUrl(session.homeserverUrl, roomId))
            .header("Authorization", "Bearer ${session.accessToken}")
            .put(content.toRequestBody("application/json".toMediaType()))
            .build()
        httpClient.newCall(request).execute().use { response ->
            val body = response.body.string()
            when {
                response.isSuccessful -> store(roomId, durationSeconds)
                isNotInRoom(body) -> throw `TeamChatDisappearingMessages$NotInRoomException`("Not in the chat")
                // This is checked after isNotInRoom, because a not-in-room reply is also a
                // forbidden error and must map to NotInRoomException.
                response.code == 403 -> throw `TeamChatDisappearingMessages$NotAllowedException`("Not allowed to change the lifetime of this chat")
                else -> error("HTTP ${response.code}")
            }
        }
    }

    /**
     * Salva la durata della stanza, o la rimuove se null, e aggiorna
     * [lifetimes]. Le scritture usano apply() e avvengono sotto [storeLock].
     */
    private fun store(roomId: RoomId, durationSeconds: Long?) {
        synchronized(storeLock) {
            val previous = mutableLifetimes.value[roomId.value]
            // An unchanged value returns early, so nothing is written and the cutoff is kept.
            if (previous == durationSeconds) return
            // Cambiando durata si ricorda il limite sotto cui i messaggi erano
            // gia' scaduti con quella precedente, se piu' recente di quello salvato.
            if (previous != null) {
                // For example, if now() returns 1000 and the old duration was 300, severed is 700.
                // It is saved only if it exceeds the stored cutoff, or 0 when none is stored.
                val severed = TeamChatServerClock.now() - previous
                if (severed > expiredBefore(roomId) ?: 0L) {
                    preferences.edit().putLong(EXPIRED_BEFORE_PREFIX + roomId.value, severed).apply()
                }
            }
            // apply() writes to disk asynchronously, while the flow below is updated at once.
            preferences.edit().apply {
                if (durationSeconds == null) remove(roomId.value) else putLong(roomId.value, durationSeconds)
            }.apply()
            // A new map is assigned because StateFlow emits only when the new value is unequal to
            // the old one.
            mutableLifetimes.value = mutableLifetimes.value.toMutableMap().apply {
                if (durationSeconds == null) remove(roomId.value) else put(roomId.value, durationSeconds)
            }
        }
    }

    private companion object {
        const val EXPIRED_BEFORE_PREFIX = "expired_before_"

        fun stateUrl(serverUrl: String, roomId: RoomId): String {
            // The room id is URL-encoded so that it fits in a single path segment.
            val encodedRoomId = URLEncoder.encode(roomId.value, Charsets.UTF_8.name())
            // The trailing slash after the event type addresses the state event with an empty
            // state key.
            return "${serverUrl.trimEnd('/')}/_matrix/client/v3/rooms/$encodedRoomId/state/m.room.retention/"
        }
    }
}
