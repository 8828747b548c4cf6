/*
 * Performs admin HTTP calls against the homeserver of a stored session: it lists users, locks a
 * user, and unlocks a user with a temporary password. Each public method passes its request shape
 * and a parse lambda to call. call looks up the session and builds the URL from the homeserver
 * base, the path segments and the query. It sends the request with the session's bearer token on
 * the IO dispatcher and hands the top-level JSON object of the answer to the lambda. Failures at
 * any step come back as a failed Result rather than being thrown, including a missing session, a
 * non-2xx status or a parser error.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DefaultTeamChatAdmin(
    private val sessionStore: DatabaseSessionStore,
) {

    /**
     * ignoreUnknownKeys lets answers carry extra fields without failing the parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Built on first use and then reused by every later call.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * Requests at most 500 users in one page through the limit query parameter.
     */
    suspend fun listUsers(sessionId: String): Result<List<TeamChatAdminUser>> {
        return call(
            sessionId = sessionId,
            method = "GET",
            pathSegments = arrayOf("users"),
            query = mapOf("limit" to "500"),
        ) { root ->
            val users = root?.get("users")?.jsonArray ?: emptyList()
            // Malformed entries are dropped rather than failing the whole list, so an array such
            // as [5, {...}] keeps only the object entry.
            users.mapNotNull { element ->
                val item = element as? JsonObject ?: return@mapNotNull null
                // Constructing UserId acts as validation: if it throws, runCatching turns that
                // into null and the entry is skipped.
                val userId = item["user_id"]?.jsonPrimitive?.contentOrNull
                    ?.let { runCatching { UserId(it).value }.getOrNull() }
                    ?: return@mapNotNull null
                // locked and admin count as false when they are absent or not boolean, and a blank
                // display name becomes null.
                TeamChatAdminUser(
                    userId = userId,
                    displayName = item["displayname"]?.jsonPrimitive?.contentOrNull
                        ?.takeUnless { it.isNullOrBlank() },
                    isLocked = item["locked"]?.jsonPrimitive?.booleanOrNull == true,
                    isServerAdmin = item["admin"]?.jsonPrimitive?.booleanOrNull == true,
                    lastSeenTs = item["last_seen_ts"]?.jsonPrimitive?.longOrNull,
                )
            }
        }
    }

    /**
     * Succeeds only when the answer has locked = true, and then returns devices_deleted, or 0 when
     * that field is absent.
     */
    suspend fun lock(sessionId: String, userId: String): Result<Int> {
        return call(
            sessionId = sessionId,
            method = "POST",
            pathSegments = arrayOf("users", userId, "lock"),
            body = buildJsonObject { },
        ) { root ->
            if (root?.get("locked")?.jsonPrimitive?.booleanOrNull == true) {
                root?.get("devices_deleted")?.jsonPrimitive?.longOrNull?.toInt() ?: 0
            } else {
                error("Unexpected answer")
            }
        }
    }

    /**
     * Succeeds only when the answer explicitly reports locked = false; a missing field or an empty
     * body fails.
     */
    suspend fun unlock(sessionId: String, userId: String, temporaryPassword: String): Result<Unit> {
        return call(
            sessionId = sessionId,
            method = "POST",
            pathSegments = arrayOf("users", userId, "unlock"),
            body = buildJsonObject {
                put("temporary_password", temporaryPassword)
            },
        ) { root ->
            if (root?.get("locked")?.jsonPrimitive?.booleanOrNull == false) {
                Unit
            } else {
                error("Unexpected answer")
            }
        }
    }

    /**
     * Runs on Dispatchers.IO because OkHttp's execute blocks; the parse lambda receives null when
     * the response body is blank.
     */
    suspend fun <T> call(
        sessionId: String,
        method: String,
        pathSegments: Array<String>,
        query: Map<String, String> = emptyMap(),
        body: JsonObject? = null,
        parse: (JsonObject?) -> T,
    ): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            // The session provides both the homeserver and the credentials for the request.
            val session = sessionStore.getSession(sessionId) ?: error("No session")
            // The path segments are appended after any path already in the homeserver URL.
            // addPathSegment percent-encodes each one, so a '/' inside a user id stays within a
            // single segment. A malformed homeserver URL makes toHttpUrl throw, which ends as a
            // failed Result.
            val url = session.homeserverUrl.toHttpUrl().newBuilder().apply {
                pathSegments.forEach { addPathSegment(it) }
                query.forEach { (key, value) -> addQueryParameter(key, value) }
            }.build()
            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer ${session.accessToken}")
                .method(method, body?.toString()?.toRequestBody(JSON_MEDIA_TYPE))
                .build()
            // use closes the response even when parsing throws.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
                val text = response.body?.string()
                // An answer whose JSON is an array or a primitive also yields null, while invalid
                // JSON throws and becomes a failed Result.
                val root = if (text.isNullOrBlank()) null else json.parseToJsonElement(text) as? JsonObject
                parse(root)
            }
        }
    }

    companion object {
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }
}
