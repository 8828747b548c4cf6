package io.element.android.libraries.teamchat.apps

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatOrgState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DefaultTeamChatWorkAppsApi(
    private val sessionStore: DatabaseSessionStore,
) {

    /**
     * Lenient parsing with unknown keys ignored keeps responses readable when the gateway adds
     * fields.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    private val httpClient by lazy {
        OkHttpClient.Builder().build()
    }

    /** Fetch the list of work apps, as the session [sessionId] (the latest session when null). */
    suspend fun fetchApps(sessionId: SessionId?): Result<TeamChatWorkAppList> {
        val session = (if (sessionId != null) sessionStore.getSession(sessionId.value) else sessionStore.getLatestSession())
            ?: return Result.failure(TeamChatAdmin.NotAvailableException())
        return call(session.accessToken, "GET", listOf("apps"), null).mapCatching { root ->
            TeamChatWorkAppList(TeamChatWorkAppJson.listFromJson(root.jsonObject["apps"] as? JsonArray).orEmpty(), null)
        }
    }

    /**
     * Download a work-app icon and return the raw bytes.
     * @param iconUrl Absolute URL of the icon.
     */
    suspend fun fetchIcon(iconUrl: String): Result<ByteArray> = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url(iconUrl).build()
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
                // Reads the whole body into memory; icon size is not bounded here.
                response.body.bytes()
            }
        }
    }

    /** The access token of [sessionId], which the admin calls take. */
    suspend fun tokenOf(sessionId: SessionId): String? = sessionStore.getSession(sessionId.value)?.accessToken

    /** Admin-only: fetch the org's work apps. */
    suspend fun getAdminApps(token: String): Result<JsonElement> = call(token, "GET", listOf("admin", "apps"), null)

    /**
     * Admin-only: replace the full apps array.
     */
    suspend fun putAdminApps(token: String, apps: List<TeamChatWorkApp>): Result<JsonElement> {
        // The request body has the shape {"apps": [...]}, replacing the whole list rather than
        // patching it.
        val body = buildJsonObject {
            put("apps", TeamChatWorkAppJson.listToJson(apps, true))
        }
        return call(token, "PUT", listOf("admin", "apps"), body)
    }

    /** Performs an authenticated JSON request against the gateway on the IO dispatcher. */
    suspend fun call(
        token: String,
        method: String,
        segments: List<String>,
        body: JsonObject?,
    ): Result<JsonElement> = withContext(Dispatchers.IO) {
        // Network, HTTP and parse failures all surface as Result.failure instead of throwing to
        // the caller.
        runCatching {
            // The org's URL is read on every call, so a changed setting applies to the next
            // request.
            val baseUrl = TeamChatOrgState.baseUrl()
            // Segments are joined as given, not URL-encoded; listOf("admin", "apps") yields
            // "<base>/api/v1/admin/apps".
            val url = "$baseUrl/api/v1/${segments.joinToString("/")}"
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $token")
                .method(method, body?.toString()?.toRequestBody(JSON_MEDIA_TYPE))
                .build()
            // use closes the response on every path, including the error branch, so the connection
            // is released.
            httpClient.newCall(request).execute().use { response ->
                val text = response.body.string()
                // Failure message keeps only the first 200 characters of the body so large error
                // pages stay out of the exception.
                if (!response.isSuccessful) error("HTTP ${response.code}: ${text.take(200)}")
                json.parseToJsonElement(text)
            }
        }
    }

    companion object {
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatWorkAppsApi> {
        override fun invoke(): DefaultTeamChatWorkAppsApi = DefaultTeamChatWorkAppsApi(sessionStore.invoke())
    }
}
