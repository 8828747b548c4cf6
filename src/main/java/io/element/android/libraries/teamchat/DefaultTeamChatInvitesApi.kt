package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatDrStatus
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

class DefaultTeamChatInvitesApi(
  private val sessionStore: DatabaseSessionStore,
) {
  companion object {
    val JSON_MEDIA_TYPE = "application/json".toMediaType()
  }

  val json = Json { ignoreUnknownKeys = true; isLenient = true; encodeDefaults = true }

  /**
   * Created on first call so the client and its timeouts are built only when an endpoint is
   * actually used.
   */
  private val httpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(20, TimeUnit.SECONDS)
      .writeTimeout(20, TimeUnit.SECONDS)
      .build()
  }

  /** Per-userId flag telling whether invite administration is available for that session. */
  private val mutableAllowed = MutableStateFlow<Map<UserId, Boolean>>(emptyMap())
  val allowed: StateFlow<Map<UserId, Boolean>> = mutableAllowed.asStateFlow()

  // ── Public API ────────────────────────────────────────────────────────────

  /** Probe admin access for a session. Always re-calls backend (no cached bypass). */
  suspend fun status(userId: UserId): Result<TeamChatInviteStatus> {
    // A failed status probe marks the session disallowed only for NotAvailableException; HTTP
    // errors such as 404 or 409 leave the previous flag unchanged.
    val result = call(userId, "GET", arrayOf("status"), null) { DefaultTeamChatAdminLambda(12)(jsonObject(it)) as TeamChatInviteStatus }
    if (result.isSuccess) {
      setAllowed(userId, true)
    } else if (result.exceptionOrNull() is TeamChatAdmin.NotAvailableException) {
      setAllowed(userId, false)
    }
    return result
  }

  /** GET codes — list this session's invite links. */
  suspend fun myCodes(userId: UserId): Result<List<TeamChatInviteCode>> =
    call(userId, "GET", arrayOf("codes"), null) { DefaultTeamChatAdminLambda(11)(jsonObject(it)) as List<TeamChatInviteCode> }

  /** POST codes — generate a fresh code. */
  suspend fun createCode(userId: UserId): Result<TeamChatInviteCode> =
    call(userId, "POST", arrayOf("codes"), JsonObject(emptyMap())) { DefaultTeamChatAdminLambda(13)(jsonObject(it)) as TeamChatInviteCode }

  /** DELETE codes/{code}. */
  suspend fun revoke(userId: UserId, code: String): Result<Unit> =
    call(userId, "DELETE", arrayOf("codes", code), null) { DefaultTeamChatAdminLambda(14)(jsonObject(it)) as Unit }

  /** GET admin/invites — roster view of all invite codes. */
  suspend fun allCodes(userId: UserId): Result<InviteCodesResponse> =
    call(userId, "GET", arrayOf("admin", "invites"), null) { json.decodeFromString<InviteCodesResponse>(it) }

  /** The admin's roster of every inviter's codes, or null when invite administration is not available here. */
  suspend fun getProvisionStatus(sessionId: String): Result<TeamChatDrStatus?> =
    call(UserId(sessionId), "GET", arrayOf("admin", "invites"), null) { TeamChatDrStatus(DefaultTeamChatAdminLambda(15)(jsonObject(it)) as List<TeamChatInviterCodes>) }
      .recoverCatching { if (it is TeamChatAdmin.NotAvailableException) null else throw it }

  /** The answer's body as a JSON object, or null when it holds another JSON value. */
  private fun jsonObject(body: String): JsonObject? = json.parseToJsonElement(body) as? JsonObject

  private fun setAllowed(userId: UserId, value: Boolean) {
    // Entries for other users are kept, and the same userId is overwritten with the latest value.
    mutableAllowed.update { map -> if (map.isEmpty()) mapOf(userId to value) else map + (userId to value) }
  }

  // ── Core HTTP dispatcher ──────────────────────────────────────────────────

  private suspend fun <T> call(
    userId: UserId,
    method: String,
    pathSegments: Array<String>,
    body: JsonObject?,
    decode: (String) -> T,
  ): Result<T> = withContext(Dispatchers.IO) {
    val session = sessionStore.getLatestSession()
    val baseUrl = session?.homeserverUrl
    val row = session?.userId
    // Only the latest stored session is used, so a call for any other userId fails as not
    // available rather than sending another account's token.
    if (baseUrl.isNullOrBlank() || row == null || row != userId.value) {
      return@withContext Result.failure(TeamChatAdmin.NotAvailableException())
    }

    // Access token of the current session.
    val token = TeamChatAuthBridge.currentAccessToken()
      ?: return@withContext Result.failure(TeamChatAdmin.NotAvailableException())

    val base = baseUrl.trimEnd('/').removeSuffix("/_matrix").trimEnd('/')
    val url = "$base/_team_chat/" + pathSegments.joinToString("/")

    try {
      val requestBody = body?.toString()?.toRequestBody(JSON_MEDIA_TYPE)
      val request = Request.Builder()
        .url(url)
        .apply {
          // An unsupported method throws inside the try block, and because it is not an
          // IOException it propagates to the caller.
          when (method) {
            "GET" -> get()
            "POST" -> post(requestBody ?: "{}".toRequestBody(JSON_MEDIA_TYPE))
            "DELETE" -> delete()
            else -> error("Unsupported method $method")
          }
        }
        .header("Authorization", "Bearer $token")
        .header("Accept", "application/json")
        .apply { if (method == "POST") header("Content-Type", "application/json") }
        .build()
      httpClient.newCall(request).execute().use { resp ->
        val raw = resp.body?.string().orEmpty()
        when (resp.code) {
          // Only 200 and 201 are treated as success; an answer that doesn't decode (a status that
          // does not allow invites among them) fails inside the Result.
          200, 201 -> runCatching { decode(raw) }
          else -> Result.failure(mapError(resp.code, raw))
        }
      }
    } catch (e: IOException) {
      // Network failures are reported as not available, so status() also clears the allowed flag
      // when the backend cannot be reached.
      Result.failure(TeamChatAdmin.NotAvailableException(e))
    }
  }

  private fun mapError(status: Int, body: String): TeamChatAdmin.TeamChatAdminException = when (status) {
    // 401 and 403 mean the token lacks admin rights, so they share the not-available path used for
    // a missing session.
    401, 403 -> TeamChatAdmin.NotAvailableException(RuntimeException("HTTP $status"))
    404 -> TeamChatAdmin.HttpException(404, body)
    409 -> TeamChatAdmin.HttpException(409, body)
    else -> TeamChatAdmin.HttpException(status, body)
  }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatInvitesApi> {
        override fun invoke(): DefaultTeamChatInvitesApi = DefaultTeamChatInvitesApi(sessionStore.invoke())
    }
}
