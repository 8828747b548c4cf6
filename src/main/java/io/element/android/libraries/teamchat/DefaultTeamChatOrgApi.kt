/*
 * Sends authenticated JSON requests to the org server's `/api/v1/org/` routes and turns the
 * answers into typed values or raw JSON objects. Each public method supplies path segments, an
 * optional body and a parse function to `call`. `call` looks up the session's access token, runs
 * the request on the IO dispatcher with the lazily built pinned client, and passes the top-level
 * JSON object to the parser. Any failure, whether a missing session, a non-success status, a bad
 * body or a parser error, ends up in the returned `Result`. A few methods, such as
 * `getSecurityReport`, `getUsageStats` and `markCompromised`, build on other methods here, and
 * `MetroFactory` creates instances from a session-store provider.
 */
package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder

/**
 * Caller-side API for the org server's routes.
 * Every method takes the session id and returns the parsed answer wrapped in a [Result].
 */
class DefaultTeamChatOrgApi(private val sessionStore: DatabaseSessionStore) {

    /**
     * Fields in answers that the target types don't know are skipped instead of failing the parse,
     * so the server can add keys without breaking older clients.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The client is built on first use only: the server's pinned client, as its other callers use.
     */
    private val httpClient by lazy { tlsPinningClient() }

    // --- org-side ---
    suspend fun fetchSettings(sessionId: SessionId): Result<TeamChatOrgSettings> = call(sessionId, "GET", arrayOf("settings"), null) { DefaultTeamChatAdminLambda(20)(it) as TeamChatOrgSettings }
    /**
     * A parse that yields null (the answer was valid JSON but not an object) becomes a failed
     * `Result` through `error`.
     */
    suspend fun fetchCatalog(sessionId: SessionId): Result<TeamChatCatalog> = call(sessionId, "GET", arrayOf("catalog"), null) { TeamChatCatalog.fromJson(it ?: error("Unexpected answer")) }
    /**
     * The cast happens inside `call`'s `runCatching`, so a value of the wrong shape gives a failed
     * `Result` instead of a crash.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun pendingWelcomes(sessionId: SessionId): Result<Pair<List<TeamChatPendingWelcome>, String?>> = call(sessionId, "GET", arrayOf("admin", "welcome", "pending"), null) { DefaultTeamChatAdminLambda(22)(it) as Pair<List<TeamChatPendingWelcome>, String?> }
    suspend fun markWelcomed(sessionId: SessionId, userId: String): Result<JsonObject> = call(sessionId, "POST", arrayOf("admin", "welcome", userId, "done"), null) { it ?: error("Unexpected answer") }

    // --- settings-admin-side ---
    suspend fun getAdminSettings(sessionId: SessionId): Result<TeamChatOrgAdminSettings> =
        call(sessionId, "GET", arrayOf("admin", "settings"), null, ::parseAdminSettings)

    /**
     * Null arguments leave their keys out of the body. `welcomeText` is only sent when
     * `welcomeEnabled` is non-null, and is ignored otherwise.
     */
    suspend fun putAdminSettings(
        sessionId: SessionId,
        settings: TeamChatOrgSettings?,
        welcomeEnabled: Boolean?,
        welcomeText: String?,
    ): Result<TeamChatOrgAdminSettings> {
        val body = buildJsonObject {
            settings?.let { put("settings", it.toJson()) }
            if (welcomeEnabled != null) {
                put("welcome", buildJsonObject {
                    put("enabled", welcomeEnabled)
                    // A null text is sent as an empty string, and longer texts are cut to their
                    // first 2000 characters.
                    put("text", (welcomeText ?: "").take(2000))
                })
            }
        }
        return call(sessionId, "PUT", arrayOf("admin", "settings"), body, ::parseAdminSettings)
    }

    // --- welcome broadcast + admin catalog ---

    suspend fun sentWelcomes(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "GET", arrayOf("admin", "welcome", "sent"), null) { it ?: error("Unexpected answer") }

    suspend fun adminCatalog(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "GET", arrayOf("admin", "catalog"), null) { it ?: error("Unexpected answer") }

    /** Save the org catalog; [baseRevision], when given, is sent along as `base_revision`. */
    suspend fun putAdminCatalog(sessionId: SessionId, catalog: TeamChatCatalog, baseRevision: Long?): Result<JsonObject> {
        // Map `plus` lets the right side win, so `base_revision` overrides any key of that name in
        // the catalog JSON. With `baseRevision = 7` the body gains `"base_revision":7`, and with
        // null it is the catalog JSON alone.
        val body = JsonObject(catalog.toJson() + listOfNotNull(
            baseRevision?.let { "base_revision" to JsonPrimitive(it) },
        ).toMap())
        return call(sessionId, "PUT", arrayOf("admin", "catalog"), body) { it ?: error("Unexpected answer") }
    }

    // --- emergency + account lockdown ---

    suspend fun emergencyStatus(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "GET", arrayOf("admin", "emergency"), null) { it ?: error("Unexpected answer") }

    /** Emergency "sign out everyone"; [lock] is passed on to the org as `lock`. */
    suspend fun startEmergency(sessionId: SessionId, lock: Boolean): Result<JsonObject> =
        call(sessionId, "POST", arrayOf("admin", "emergency", "start"), buildJsonObject {
            // The confirmation phrase is sent as a fixed literal with the request, not built from
            // user input.
            put("confirm", JsonPrimitive("SIGN OUT EVERYONE"))
            put("lock", JsonPrimitive(lock))
        }) { it ?: error("Unexpected answer") }

    /**
     * Takes the same path as `startEmergency` but carries only its own confirmation phrase and no
     * lock flag.
     */
    suspend fun liftEmergency(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "POST", arrayOf("admin", "emergency", "lift"), buildJsonObject {
            put("confirm", JsonPrimitive("LIFT EMERGENCY"))
        }) { it ?: error("Unexpected answer") }

    /**
     * `markCompromised` builds on this call and reads `devices_deleted` from its answer,
     * defaulting to 0 when that key is absent.
     */
    suspend fun secureAccount(sessionId: SessionId, userId: String): Result<JsonObject> =
        call(sessionId, "POST", arrayOf("admin", "users", userId, "secure"), buildJsonObject {
            put("confirm", JsonPrimitive("SECURE ACCOUNT"))
        }) { it ?: error("Unexpected answer") }

    /** Secures [userId]'s account ([secureAccount]) and lists the people it chats with, to warn them (none when that list fails). */
    suspend fun markCompromised(sessionId: SessionId, userId: String): Result<TeamChatSecureResult> =
        secureAccount(sessionId, userId).mapCatching { secured ->
            TeamChatSecureResult(ArrayList(listChatPartners(sessionId, userId).getOrNull().orEmpty()), secured.long_("devices_deleted")?.toInt() ?: 0)
        }

    /** The people [userId] shares chats with, each with the number of chats and whether one is direct. */
    internal suspend fun listChatPartners(sessionId: SessionId, userId: String): Result<List<TeamChatChatPartner>> =
        call(sessionId, "GET", arrayOf("admin", "users", userId, "partners"), null) { root ->
            root?.array("partners").orEmpty().mapNotNull { element ->
                val partner = element.obj ?: return@mapNotNull null
                // Entries without `user_id` are dropped and a missing `shared_chats` counts as 0.
                // `direct` is only true when the server sends a literal true, so a missing value
                // reads as false.
                TeamChatChatPartner(partner.string("user_id") ?: return@mapNotNull null, partner.string("displayname"), partner.long_("shared_chats")?.toInt() ?: 0, partner.bool("direct") == true)
            }
        }

    // --- security view ---

    suspend fun securityOverview(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "GET", arrayOf("admin", "security"), null) { it ?: error("Unexpected answer") }

    /**
     * The security overview with [adminVersionCode], this app's version code; null when the org refuses
     * this account the overview (403). Other failures are thrown.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getSecurityReport(sessionId: String, adminVersionCode: Long): TeamChatSecurityReport? {
        // This depends on the message format built in `call`, for example `GET admin/security
        // refused: 403`. Any other status or error is rethrown to the caller.
        val root = securityOverview(SessionId(sessionId)).getOrElse {
            // `getOrElse` is inline, so this `return` leaves `getSecurityReport` itself with null.
            if (it.message?.endsWith("refused: 403") == true) return null else throw it
        }
        // The overview object is handed to `DefaultTeamChatAdminLambda(19)`, and its result is
        // cast to the row list. A wrong shape throws `ClassCastException` here, outside any
        // `Result`.
        return TeamChatSecurityReport(DefaultTeamChatAdminLambda(19)(root) as List<TeamChatSecurityRow>, adminVersionCode)
    }

    // --- usage statistics ---

    suspend fun stats(sessionId: SessionId): Result<JsonObject> =
        call(sessionId, "GET", arrayOf("admin", "stats"), null) { it ?: error("Unexpected answer") }

    /** The org's usage figures, or null when the server keeps none (no generation time). */
    suspend fun getUsageStats(sessionId: String): Result<TeamChatUsageStats?> = stats(SessionId(sessionId)).map { root ->
        val generatedTs = root.long_("generated_ts") ?: return@map null
        // Array entries that aren't objects are skipped, and missing numbers become 0. A day entry
        // with no keys, for example, becomes `Day(0, 0, 0)`.
        TeamChatUsageStats(
            root.array("days").orEmpty().mapNotNullTo(ArrayList()) { day ->
                day.obj?.let { TeamChatUsageStats.Day(it.long_("day_ts") ?: 0, it.long_("active_users")?.toInt() ?: 0, it.long_("messages")?.toInt() ?: 0) }
            },
            root.array("weeks").orEmpty().mapNotNullTo(ArrayList()) { week ->
                week.obj?.let { TeamChatUsageStats.Week(it.long_("start_ts") ?: 0, it.long_("new_users")?.toInt() ?: 0) }
            },
            root.long_("media_files") ?: 0,
            root.long_("media_bytes") ?: 0,
            root.long_("active_accounts")?.toInt() ?: 0,
            root.long_("locked_accounts")?.toInt() ?: 0,
            generatedTs,
        )
    }

    // --- internals ---

    suspend fun <T> call(
        sessionId: SessionId,
        method: String,
        segments: Array<String>,
        body: JsonObject?,
        parse: (JsonObject?) -> T,
    ): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            // A session unknown to the store fails with "No session" before any network request is
            // made.
            val token = sessionStore.getSession(sessionId.value)?.accessToken ?: error("No session")
            // Each segment is encoded on its own, so a `/` inside a user id becomes `%2F` and
            // cannot add a path level.
            val path = segments.joinToString("/") { URLEncoder.encode(it, "UTF-8") }
            // OkHttp refuses a POST/PUT without a body, so send an empty object then.
            val requestBody = if (method == "GET") null else (body ?: JsonObject(emptyMap())).toString().toRequestBody(JSON_MEDIA_TYPE)
            // The base URL is read on every call, so a change in `TeamChatOrgState` applies to the
            // next request.
            val request = Request.Builder()
                .url("${TeamChatOrgState.baseUrl()}/api/v1/org/$path")
                .method(method, requestBody)
                .header("Authorization", "Bearer $token")
                .build()
            // `use` closes the response even when the status check or the parser throws.
            httpClient.newCall(request).execute().use { answer ->
                val text = answer.body?.string().orEmpty()
                // Reading the body before this check empties the response in either case. Only the
                // status code goes into the message.
                if (!answer.isSuccessful) error("$method $path refused: ${answer.code}")
                // An empty or non-JSON body makes `parseToJsonElement` throw. Valid JSON that
                // isn't an object, such as an array, reaches `parse` as null.
                parse(json.parseToJsonElement(text) as? JsonObject)
            }
        }
    }

    /**
     * A missing `welcome` object reads as disabled with empty text. A null root fails, and `call`
     * turns that failure into a failed `Result`.
     */
    fun parseAdminSettings(root: JsonObject?): TeamChatOrgAdminSettings {
        root ?: error("Unexpected answer")
        val welcome = root["welcome"]?.obj
        return TeamChatOrgAdminSettings(
            TeamChatOrgSettings.fromJson(root["settings"]?.obj),
            welcome?.bool("enabled") == true,
            welcome?.string("text").orEmpty(),
        )
    }

    private companion object {
        /**
         * Used as the content type of every POST and PUT body, including the empty object sent
         * when no body is given.
         */
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatOrgApi> {
        /**
         * Every `invoke` builds a new API instance from whatever store the provider returns at
         * that moment.
         */
        override fun invoke(): DefaultTeamChatOrgApi = DefaultTeamChatOrgApi(sessionStore.invoke())
    }
}
