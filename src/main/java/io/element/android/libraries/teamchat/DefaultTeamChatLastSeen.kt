/*
 * Reads and publishes Matrix presence through the homeserver's presence status endpoint, and keeps
 * a stored switch for whether the user shares it. lastSeen fetches another user's status and maps
 * it to online, a point in time, or recently. publish sends the caller's own status, with the body
 * chosen from the sharing switch and the in-app flag. Each publish records a ticket and body in
 * per-session throttle state under a lock, waits as the throttle directs, then sends, and a 429
 * answer sets a block time. Both paths build their request through presenceRequest, which needs a
 * stored session.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.core.content.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.URLEncoder
import timber.log.Timber

class DefaultTeamChatLastSeen(
    context: Context,
    private val sessionStore: DatabaseSessionStore,
    private val adminInsights: DefaultTeamChatAdminInsights,
) : TeamChatLastSeen {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Sharing counts as on when never saved; the flow is seeded from disk once, so setShared must
     * update both.
     */
    private val mutableIsShared = MutableStateFlow(preferences.getBoolean(KEY_SHARED, true))
    override val isShared = mutableIsShared.asStateFlow()

    // OkHttp blocks, hence the `Dispatchers.IO`.
    private val httpClient by lazy { OkHttpClient() }

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Every access to its values map in this class happens inside synchronized on this object.
     */
    private val publishThrottle = PublishThrottle()

    /**
     * A missing session, any exception, a hidden status or a missing last_active_ago all end as
     * Recently through getOrNull and the elvis.
     */
    override suspend fun lastSeen(sessionId: SessionId, userId: UserId): TeamChatLastSeen.Value = withContext(Dispatchers.IO) {
        runCatching {
            // An unknown session gives null, which shows as recently, like a failure.
            val builder = presenceRequest(sessionId, userId.value) ?: return@runCatching null
            // A user who hides the last seen publishes the hidden status: only "recently" is told.
            // Online shows as such; else a numeric `last_active_ago` gives the time. A response
            // without one, such as an error body, and a body that is not a JSON object show as
            // recently.
            httpClient.newCall(builder.get().build()).execute().use { response ->
                val presence = json.parseToJsonElement(response.body.string()).jsonObject
                // A missing key gives null, while a non-primitive value throws from jsonPrimitive
                // and so ends as Recently.
                fun field(key: String) = presence[key]?.jsonPrimitive
                // Hidden is checked before online, so an online user who hides still shows
                // recently; last_active_ago 60_000 read at clock 1_000_060_000 gives
                // At(1_000_000_000).
                when {
                    field("status_msg")?.contentOrNull == PRESENCE_STATUS_HIDDEN -> null
                    field("presence")?.contentOrNull == PRESENCE_ONLINE -> TeamChatLastSeen.Value.Online
                    else -> field("last_active_ago")?.longOrNull?.let { TeamChatLastSeen.Value.At(System.currentTimeMillis() - it) }
                }
            }
        }.getOrNull() ?: TeamChatLastSeen.Value.Recently
    }

    /**
     * Publishes the `presence` component: `online` while the user is in the app, `offline` otherwise,
     * and always `offline` while sharing is switched off.
     */
    override suspend fun publish(sessionId: SessionId, isInApp: Boolean): Result<Unit> = runCatching {
        // Errors thrown inside the try are logged by the catch below and not carried in the
        // returned Result.
        withContext(Dispatchers.IO) {
            try {
                // With sharing off, isInApp is ignored and the hidden status is sent, which
                // lastSeen on the reading side turns into recently.
                val body = when {
                    !isShared.value -> presenceBody(PRESENCE_OFFLINE, PRESENCE_STATUS_HIDDEN)
                    isInApp -> presenceBody(PRESENCE_ONLINE, PRESENCE_STATUS_HERE)
                    else -> presenceBody(PRESENCE_OFFLINE, PRESENCE_STATUS_AWAY)
                }
                // Tickets rise by one per call for a session, and the body is overwritten, so two
                // quick calls get tickets 1 and 2 and only the latest body is kept.
                val ticket = synchronized(publishThrottle) {
                    val state = publishThrottle.values.getOrPut(sessionId.value) { PublishThrottle.State() }
                    state.latestTicket += 1L
                    state.latestBody = body
                    state.latestTicket
                }
                // A null wait means a newer publish superseded this one, or there is nothing to send.
                while (true) {
                    // The wait is asked again after each delay, with a fresh clock, because the
                    // state may change while this call sleeps.
                    val delayMs = publishThrottle.waitBeforeSending(sessionId.value, ticket, System.currentTimeMillis())
                        ?: return@withContext
                    // Zero or a negative wait means send now.
                    if (delayMs <= 0L) break
                    delay(delayMs)
                }
                // The session id value is used as the user id in the path; a missing session ends
                // the call quietly.
                val builder = presenceRequest(sessionId, sessionId.value) ?: return@withContext
                builder.put(body.toRequestBody(JSON_TYPE))
                httpClient.newCall(builder.build()).execute().use { response ->
                    val code = response.code
                    // Read before taking the lock, since it does network body I/O for a 429.
                    val retryAfter = retryAfterMs(response)
                    val nowMillis = System.currentTimeMillis()
                    // Only a 429 changes the state: without retry_after_ms at clock 5_000 it
                    // blocks until 15_500, and sentBody is cleared; other codes leave the state as
                    // it was.
                    synchronized(publishThrottle) {
                        val state = publishThrottle.values.getOrPut(sessionId.value) { PublishThrottle.State() }
                        if (code == 429) {
                            state.blockedUntil = nowMillis + (retryAfter ?: RATE_LIMIT_FALLBACK_MS)
                            state.sentBody = null
                        }
                    }
                }
            } catch (e: Throwable) {
                Timber.w(e, "TeamChat: could not publish the last seen")
            }
        }
    }

    /**
     * Other codes return null without reading the body; an unparsable body or a missing or
     * non-numeric field also give null, and the caller then uses the fallback.
     */
    fun retryAfterMs(response: Response): Long? {
        if (response.code != 429) return null
        return try {
            json.parseToJsonElement(response.body.string())
                .jsonObject["retry_after_ms"]
                ?.jsonPrimitive
                ?.longOrNull
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns null when the store has no entry for the session; the caller picks the method, GET
     * or PUT.
     */
    suspend fun presenceRequest(sessionId: SessionId, userId: String): Request.Builder? {
        val sessionData = sessionStore.getSession(sessionId.value) ?: return null
        // A base ending in slashes gives no double slash before _matrix.
        val baseUrl = sessionData.homeserverUrl.trimEnd('/')
        // Form encoding turns @alice:hs into %40alice%3Ahs.
        val encodedUserId = URLEncoder.encode(userId, "UTF-8") // a user id contains `@` and `:`
        val url = "$baseUrl/_matrix/client/v3/presence/$encodedUserId/status"
        return Request.Builder()
            .url(url)
            .header("Authorization", "Bearer ${sessionData.accessToken}")
    }

    /**
     * The saved value is written before the flow, and nothing is republished here; the next
     * publish reads the new value.
     */
    override fun setShared(shared: Boolean) {
        preferences.edit { putBoolean(KEY_SHARED, shared) }
        mutableIsShared.value = shared
    }

    companion object {
        val JSON_TYPE: MediaType = "application/json".toMediaType()
        private const val PREFERENCES_NAME = "teamchat_last_seen"
        private const val KEY_SHARED = "shared"

        // Used when a 429 response carries no `retry_after_ms`.
        private const val RATE_LIMIT_FALLBACK_MS = 10_500L

        private const val PRESENCE_ONLINE = "online"
        private const val PRESENCE_OFFLINE = "offline"
        /**
         * These status messages mark the sender's state; the hidden one is matched again in
         * lastSeen.
         */
        private const val PRESENCE_STATUS_HERE = "teamchat:here"
        private const val PRESENCE_STATUS_AWAY = "teamchat:away"
        private const val PRESENCE_STATUS_HIDDEN = "teamchat:hidden"

        /**
         * Gives a two-key JSON object such as {"presence":"online","status_msg":"teamchat:here"}.
         */
        fun presenceBody(presence: String, statusMessage: String): String {
            return buildJsonObject {
                put("presence", JsonPrimitive(presence))
                put("status_msg", JsonPrimitive(statusMessage))
            }.toString()
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val adminInsights: Provider<out DefaultTeamChatAdminInsights>,
    ) : Factory<DefaultTeamChatLastSeen> {
        /**
         * Each call builds a new instance from fresh provider values.
         */
        override fun invoke(): DefaultTeamChatLastSeen = DefaultTeamChatLastSeen(context.invoke(), sessionStore.invoke(), adminInsights.invoke())
    }
}
