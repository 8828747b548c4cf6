/*
 * Tracks, per room, whether content restriction is on, mirroring the
 * `app.teamchat.restrict_content` room state event into shared preferences and a StateFlow.
 * refresh reads that state with a GET and setRestricted writes it with a PUT, both on the IO
 * dispatcher with failures wrapped in a Result. onChangeShown drops changes that are not newer
 * than the last one seen for the room, then calls refresh. Every local update goes through store,
 * which holds storeLock so that the preferences and the flow change together.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets

/**
 * Keeps track of which chats have content restriction enabled.
 *
 *  - the set of restricted chats is persisted in shared preferences;
 *  - the authoritative state is an `app.teamchat.restrict_content` state event in the room;
 *  - only the `enabled` flag is stored here
 */
class DefaultTeamChatContentRestriction(
    context: Context,
    private val sessionStore: DatabaseSessionStore,
) : TeamChatContentRestriction {
    private val preferences = context.getSharedPreferences("teamchat_restrict_content", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }
    private val httpClient by lazy { OkHttpClient() }
    private val storeLock = Any()
    /**
     * Seeded only from preference entries equal to true; store removes a key rather than writing
     * false, so a room is never persisted as false.
     */
    private val mutableRestrictedChats = MutableStateFlow(
        preferences.all.filterValues { it == true }.keys.toSet(),
    )

    override val restrictedChats = mutableRestrictedChats.asStateFlow()

    // Timestamp of the latest change shown for each chat; changes that are not newer are ignored.
    private val lastShownChangeAt = ConcurrentHashMap<String, Long>()

    override suspend fun onChangeShown(sessionId: String, roomId: String, change: TeamChatContentRestriction.Change) {
        // The check and the update share one lock so that two concurrent calls with the same
        // change cannot both count as new. For example, with 100 recorded, a change at 100 is
        // ignored and a change at 101 is recorded and processed.
        val isNewChange = synchronized(storeLock) {
            val lastChangeAt = lastShownChangeAt[roomId]
            (lastChangeAt == null || change.timestamp > lastChangeAt).also {
                if (it) lastShownChangeAt[roomId] = change.timestamp
            }
        }
        if (!isNewChange) return
        // Reflect a newly enabled restriction locally right away, then refresh the state.
        if (change.enabled == true) store(roomId, true)
        // The Result is discarded, so if the refresh fails, an optimistically stored true stays in
        // place.
        refresh(sessionId, roomId)
    }

    override suspend fun refresh(sessionId: String, roomId: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val session = sessionStore.getSession(sessionId) ?: error("No session")
                val request = Request.Builder()
                    .url(stateUrl(session.homeserverUrl, roomId))
                    .header("Authorization", "Bearer ${session.accessToken}")
                    .get()
                    .build()
                httpClient.newCall(request).execute().use { response ->
                    val restricted = when {
                        // A 404 means the state event does not exist yet, which counts as not
                        // restricted.
                        response.code == 404 -> false
                        // A missing body becomes an empty string, which JSONObject rejects with an
                        // exception that runCatching turns into a failure. A body without
                        // "enabled" yields false.
                        response.isSuccessful -> JSONObject(response.body?.string().orEmpty()).optBoolean("enabled")
                        else -> error("HTTP ${response.code}")
                    }
                    // Reached only for a 404 or a success; any other status has already failed
                    // through error, leaving the stored value unchanged.
                    store(roomId, restricted)
                }
            }
        }

    override suspend fun setRestricted(sessionId: String, roomId: String, restricted: Boolean): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val session = sessionStore.getSession(sessionId) ?: error("No session")
                val body = "{\"enabled\":$restricted}"
                    .toRequestBody("application/json".toMediaType())
                val request = Request.Builder()
                    .url(stateUrl(session.homeserverUrl, roomId))
                    .header("Authorization", "Bearer ${session.accessToken}")
                    .method("PUT", body)
                    .build()
                httpClient.newCall(request).execute().use { response ->
                    if (response.code == 403) {
                        throw TeamChatContentRestriction.NotAllowedException(
                            "Not allowed to change the content restriction of this chat",
                        )
                    }
                    if (!response.isSuccessful) error("HTTP ${response.code}")
                }
                // The local state changes only after the server has accepted the PUT.
                store(roomId, restricted)
            }
        }

    /**
     * The room ID is URL-encoded because it contains characters such as '!' and ':'. The trailing
     * slash gives an empty state key, so "!a:hs" becomes
     * "…/rooms/%21a%3Ahs/state/app.teamchat.restrict_content/".
     */
    private fun stateUrl(homeserverUrl: String, roomId: String): String =
        homeserverUrl.trimEnd('/') + "/_matrix/client/v3/rooms/" +
            URLEncoder.encode(roomId, Charsets.UTF_8.name()) + "/state/app.teamchat.restrict_content/"

    private fun store(roomId: String, restricted: Boolean) = synchronized(storeLock) {
        // Skips the write and the flow emission when the set already matches the requested value.
        if (mutableRestrictedChats.value.contains(roomId) == restricted) return@synchronized
        // apply() persists asynchronously, but the flow is updated in the same locked block, so
        // readers of restrictedChats see the change at once.
        preferences.edit().apply {
            if (restricted) putBoolean(roomId, true) else remove(roomId)
        }.apply()
        mutableRestrictedChats.value =
            if (restricted) mutableRestrictedChats.value + roomId
            else mutableRestrictedChats.value - roomId
    }
}
