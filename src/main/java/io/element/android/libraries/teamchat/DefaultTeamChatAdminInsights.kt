/*
 * Fetches presence and read-receipt data from the Synapse admin API for accounts that
 * TeamChatConfig marks as admin, authenticating with the account's stored access token. Presence
 * calls run under a mutex and keep a cache keyed by the viewer and target pair. Missing targets
 * are fetched in batches of 100, and cached last-active values are aged by the time since they
 * were read. Both public calls go through get, which skips the network while the account is marked
 * unavailable after a 403. get then hands off to fetchSuspend, which builds the URL, runs the
 * request on the IO dispatcher and parses the JSON body.
 */
package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

class DefaultTeamChatAdminInsights(
    private val sessionStore: DatabaseSessionStore,
) {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * The client is only created on the first request that reaches the network.
     */
    private val httpClient by lazy { OkHttpClient() }

    private data class CachedPresence(
        val presence: TeamChatAdminPresence,
        val readAt: Long,
    )

    /**
     * Keys pair the viewing account with the target, so one account never reads another account's
     * cached results.
     */
    private val presenceCache = ConcurrentHashMap<Pair<UserId, UserId>, CachedPresence>()
    /**
     * Holds the time of a fetch that returned no entry for the target, so that target is not asked
     * for again for 30 seconds.
     */
    private val unknownUsers = ConcurrentHashMap<Pair<UserId, UserId>, Long>()
    private val presenceMutex = Mutex()
    /**
     * Holds epoch milliseconds per account, set only on a 403 response.
     */
    private val unavailableUntil = ConcurrentHashMap<UserId, Long>()

    suspend fun presence(
        userId: UserId,
        targets: List<UserId>,
    ): Map<UserId, TeamChatAdminPresence>? {
        if (!TeamChatConfig.isAdminAccount(userId)) return null
        if (targets.isEmpty()) return null

        /**
         * Holding the lock across the whole fetch means concurrent callers wait, then find the
         * freshly cached entries instead of fetching the same targets again.
         */
        return presenceMutex.withLock {
            val now = System.currentTimeMillis()
            val distinct = targets.distinct()
            // Known and unknown presences are both reused for 30 seconds before asking again
            val missing = distinct.filter { target ->
                val cached = presenceCache[userId to target]
                // For example, an entry read at 10_000 is still reused at 35_000, since 25_000 is
                // below 30_000.
                if (cached != null && now - cached.readAt < 30_000) {
                    false
                } else {
                    val unknown = unknownUsers[userId to target]
                    // A stale cached entry with a recent unknown mark is not refetched, and the
                    // result below still uses that cached entry whatever its age.
                    unknown == null || now - unknown >= 30_000
                }
            }

            // A failed batch stops fetching the remaining ones
            for (batch in missing.chunked(100)) {
                val response = get(
                    userId = userId,
                    path = listOf("presence"),
                    query = mapOf("user_ids" to batch.joinToString(",") { it.value })
                ) ?: break
                // A response without a users object also stops all later batches.
                val users = response["users"] as? JsonObject ?: break
                val timestamp = System.currentTimeMillis()
                batch.forEach { target ->
                    val entry = users[target.value] as? JsonObject
                    val presence = entry?.parsePresence()
                    // A target absent from the users object is only marked unknown, and any
                    // earlier cached presence for it stays in place.
                    if (presence == null) {
                        unknownUsers[userId to target] = timestamp
                    } else {
                        presenceCache[userId to target] = CachedPresence(presence, timestamp)
                    }
                }
            }

            val result = distinct.mapNotNull { target ->
                val cached = presenceCache[userId to target] ?: return@mapNotNull null
                // Clamping keeps the age from going negative if the clock moved back. For example,
                // a last_active_ago of 5_000 read 12_000 ms ago becomes 17_000.
                val elapsed = (System.currentTimeMillis() - cached.readAt).coerceAtLeast(0L)
                val lastActive = cached.presence.lastActiveAgoMillis?.plus(elapsed)
                target to TeamChatAdminPresence(
                    isOnline = cached.presence.isOnline,
                    lastActiveAgoMillis = lastActive,
                    isShared = cached.presence.isShared,
                )
            }.toMap()

            // Returns null, not an empty map, when no target has a cached presence.
            result.takeIf { it.isNotEmpty() }
        }
    }

    suspend fun readReceipts(
        userId: UserId,
        roomId: String,
    ): Map<UserId, TeamChatAdminReceipt>? {
        // Receipts are not cached, so every call reaches get.
        if (!TeamChatConfig.isAdminAccount(userId)) return null

        val response = get(
            userId = userId,
            path = listOf("rooms", roomId, "receipts"),
            query = emptyMap()
        ) ?: return null
        val receipts = response["receipts"] as? JsonObject ?: return null

        // An entry is dropped when its value is not an object, its key is not a valid user ID, or
        // its event_id is missing or invalid. runCatching turns constructor exceptions into these
        // skips.
        return receipts.entries.mapNotNull { (user, value) ->
            val obj = value as? JsonObject ?: return@mapNotNull null
            val target = runCatching { UserId(user) }.getOrNull() ?: return@mapNotNull null
            val eventId = obj["event_id"]?.jsonPrimitive?.contentOrNull
                ?.let { runCatching { EventId(it) }.getOrNull() }
                ?: return@mapNotNull null
            target to TeamChatAdminReceipt(
                eventId = eventId.value,
                timestamp = obj["ts"]?.jsonPrimitive?.longOrNull,
                eventTimestamp = obj["event_ts"]?.jsonPrimitive?.longOrNull,
            )
        }.toMap()
    }

    private suspend fun get(
        userId: UserId,
        path: List<String>,
        query: Map<String, String>,
    ): JsonObject? {
        // The admin API is skipped for this account while it is marked as unavailable
        val retryAt = unavailableUntil[userId]
        // An expired mark stays in the map but is ignored, and the next 403 replaces it.
        if (retryAt != null && System.currentTimeMillis() < retryAt) return null

        // OkHttp's execute blocks, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            fetchSuspend(userId, path, query)
        }
    }

    private suspend fun fetchSuspend(
        userId: UserId,
        path: List<String>,
        query: Map<String, String>,
    ): JsonObject? {
        // A missing session or blank token returns null without marking the account unavailable.
        val session = sessionStore.getSession(userId.value) ?: return null
        val token = session.accessToken.takeIf { it.isNotBlank() } ?: return null
        val homeserver = TeamChatConfig.primaryHomeserverUrl.trimEnd('/')
        val url = "$homeserver/_synapse/admin/v1"
            .toHttpUrlOrNull()
            ?.newBuilder()
            ?.apply {
                // addPathSegment encodes each segment, so a roomId containing a slash stays a
                // single segment.
                path.forEach { addPathSegment(it) }
                query.forEach { (key, value) -> addQueryParameter(key, value) }
            }
            ?.build()
            ?.toString()
            ?: return null

        // Network errors, unparseable bodies and bodies that are not JSON objects all become null
        // here.
        return runCatching { httpClient.newCall(Request.Builder().url(url).header("Authorization", "Bearer $token").build()).execute().use { response ->
            if (response.code == 403) {
                // The mark makes both presence and receipt calls for this account return null
                // until the TTL passes.
                unavailableUntil[userId] = System.currentTimeMillis() + TeamChatConfig.ADMIN_DIAGNOSTIC_UNAVAILABLE_TTL_MS
                return null
            }
            if (!response.isSuccessful) return null
            json.parseToJsonElement(response.body.string()).jsonObject
        } }.getOrNull()
    }

    companion object {
        /**
         * Online is false unless it is explicitly true, sharing is true unless it is explicitly
         * false, and a negative last_active_ago is clamped to 0.
         */
        private fun JsonObject.parsePresence(): TeamChatAdminPresence {
            return TeamChatAdminPresence(
                isOnline = this["online"]?.jsonPrimitive?.booleanOrNull == true,
                lastActiveAgoMillis = this["last_active_ago"]?.jsonPrimitive?.longOrNull?.coerceAtLeast(0L),
                isShared = this["shares"]?.jsonPrimitive?.booleanOrNull != false,
            )
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatAdminInsights> {
        /**
         * Each invoke resolves the provider again and builds a new instance with its own empty
         * caches.
         */
        override fun invoke(): DefaultTeamChatAdminInsights = DefaultTeamChatAdminInsights(sessionStore.invoke())
    }
}
