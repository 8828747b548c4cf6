/*
 * Tracks which rooms admit only verified members. Each room's flag comes from a room state event
 * on the homeserver, and a set of room ids is mirrored in preferences. refresh reads the event and
 * setVerifiedOnly writes it, both through a session's homeserver URL and access token. The local
 * set is changed only after the request succeeds. The flow starts from the preferences, so earlier
 * results show up before any network call.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.core.content.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Which chats only admit verified members. The source of truth is the room's
 * `app.teamchat.verified_only` state event; the set of room ids is cached locally in preferences.
 */
class DefaultTeamChatVerifiedOnlyChats(
  context: Context,
  private val sessionStore: DatabaseSessionStore,
) : TeamChatVerifiedOnlyChats {
  /**
   * One key per room id, present only with the value true.
   */
  private val preferences = context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE)
  private val httpClient by lazy { tlsPinningClient() }
  /**
   * Keeps the compare, preference write and flow update in store atomic across threads.
   */
  private val storeLock = Any()
  /**
   * This runs during construction, so preferences must be declared above it.
   */
  private val mutableChats = MutableStateFlow(initialChats())
  override val verifiedOnlyChats = mutableChats.asStateFlow()

  /**
   * Failures come back as a failed Result, not a thrown error: a missing session, network errors,
   * other HTTP codes or a bad body.
   */
  override suspend fun refresh(sessionId: SessionId, roomId: RoomId): Result<Unit> =
    withContext(Dispatchers.IO) {
      runCatching {
        val session = sessionStore.getSession(sessionId.value) ?: error("No session")
        val request =
          Request.Builder()
            .url(stateUrl(session.homeserverUrl, roomId))
            .header("Authorization", "Bearer ${session.accessToken}")
            .get()
            .build()
        val verifiedOnly =
          httpClient.newCall(request).execute().use { response ->
            when {
              // A 404 means the room has no such state event, which counts as not verified only.
              response.code == 404 -> false
              // If the key is absent, optBoolean gives false.
              response.isSuccessful -> JSONObject(response.body?.string().orEmpty()).optBoolean("verified_only")
              else -> error("HTTP ${response.code}")
            }
          }
        store(roomId, verifiedOnly)
      }
    }

  /**
   * Sends a PUT with the flag as JSON, then mirrors it locally.
   */
  override suspend fun setVerifiedOnly(
    sessionId: SessionId,
    roomId: RoomId,
    verifiedOnly: Boolean,
  ): Result<Unit> =
    withContext(Dispatchers.IO) {
      runCatching {
        val session = sessionStore.getSession(sessionId.value) ?: error("No session")
        val body =
          JSONObject().put("verified_only", verifiedOnly).toString()
            .toRequestBody("application/json".toMediaType())
        val request =
          Request.Builder()
            .url(stateUrl(session.homeserverUrl, roomId))
            .header("Authorization", "Bearer ${session.accessToken}")
            .put(body)
            .build()
        httpClient.newCall(request).execute().use { response ->
          if (!response.isSuccessful) {
            error("HTTP ${response.code}")
          }
        }

        // Reached only after a 2xx reply, so a failed PUT leaves the cached set unchanged.
        store(roomId, verifiedOnly)
      }
    }

  private fun initialChats() =
    preferences.all.filter { (_, value) -> value == true }.keys.map { RoomId(it) }.toSet()

  /**
   * Does nothing when the room's membership in the set already matches the flag. Otherwise it adds
   * or removes the preference key and the room id together.
   */
  fun store(
    roomId: RoomId,
    verifiedOnly: Boolean,
  ) = synchronized(storeLock) {
    if ((roomId in mutableChats.value) == verifiedOnly) return@synchronized

    preferences.edit {
      if (verifiedOnly) putBoolean(roomId.value, true) else remove(roomId.value)
    }

    mutableChats.value =
      if (verifiedOnly) {
        mutableChats.value + roomId
      } else {
        mutableChats.value - roomId
      }
  }

  companion object {
    /**
     * A trailing slash on the homeserver URL is trimmed so the path has no double slash. The room
     * id is form-encoded, so "!abc:server" becomes "%21abc%3Aserver". The suffix ends with a
     * slash, which gives the state event an empty state key.
     */
    fun stateUrl(
      homeserverUrl: String,
      roomId: RoomId,
    ) = homeserverUrl.trimEnd('/') + TEAMCHAT_VERIFIED_ONLY_PATH_PART1 +
      URLEncoder.encode(roomId.value, Charsets.UTF_8.name()) + TEAMCHAT_VERIFIED_ONLY_URL_SUFFIX
  }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatVerifiedOnlyChats> {
        override fun invoke(): DefaultTeamChatVerifiedOnlyChats = DefaultTeamChatVerifiedOnlyChats(context.invoke(), sessionStore.invoke())
    }
}

private const val TEAMCHAT_VERIFIED_ONLY_PATH_PART1 = "/_matrix/client/v3/rooms/"

private const val TEAMCHAT_VERIFIED_ONLY_URL_SUFFIX = "/state/app.teamchat.verified_only/"
