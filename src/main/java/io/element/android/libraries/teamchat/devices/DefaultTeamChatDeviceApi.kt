/*
 * Lists the account's devices and signs devices out through the Matrix client-server API, acting
 * for a session stored in DatabaseSessionStore. Each public call first looks up the session's
 * access token, homeserver URL and user id. Every request goes through call, which adds the bearer
 * token, runs the request on one lazily built pinned OkHttp client and returns the status with any
 * JSON object body. listDevices combines GET /devices with the cross-signing result of
 * verifiedDeviceIds, while deleteDevices runs a two-step user-interactive auth exchange. The
 * suspending calls switch to Dispatchers.IO and wrap every failure in a Result.
 */
package io.element.android.libraries.teamchat.devices

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.tlsPinningClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

public class DefaultTeamChatDeviceApi(
    private val sessionStore: DatabaseSessionStore,
) {

    private companion object {
        /**
         * Content type of every JSON request body built in this class.
         */
        val JSON_TYPE = "application/json".toMediaType()
    }

    /** Cert-pinned OkHttp client. Lazy — built on first read. */
    private val httpClient: OkHttpClient by lazy {
        tlsPinningClient()
    }

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Raw homeserver JSON over the shared pinned client. Returns `(statusCode,
     * parsedObject)`; the object is null when the body is not a JSON object.
     * Transport errors propagate to the caller.
     */
    private fun call(builder: Request.Builder, token: String): Pair<Int, JsonObject?> {
        // The header is set on the caller's builder before build, so every request sent from here
        // carries the session's access token.
        builder.header("Authorization", "Bearer $token")
        val request = builder.build()
        // execute blocks the current thread; listDevices and deleteDevices only reach it from
        // inside withContext(Dispatchers.IO). use closes the response once the body text has been
        // read.
        httpClient.newCall(request).execute().use { response ->
            val text = response.body.string()
            val status = response.code
            // A body that is empty, plain text or a JSON array gives a null object instead of an
            // exception, so callers decide on the status before they trust the object.
            val obj = try { json.parseToJsonElement(text).jsonObject } catch (_: Throwable) { null }
            return status to obj
        }
    }

    /** This phone's device id in the session, or null for an unknown session. */
    public suspend fun deviceIdOf(sessionId: String): String? = sessionStore.getSession(sessionId)?.deviceId

    public suspend fun listDevices(sessionId: String): Result<List<TeamChatDevice>> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val session = sessionStore.getSession(sessionId) ?: error("Unknown session")
                val token = session.accessToken
                // Any trailing slash is removed before the v3 prefix is added, so the path never
                // holds a double slash; verifiedDeviceIds takes this same base.
                val baseUrl = session.homeserverUrl.removeSuffix("/") + "/_matrix/client/v3"
                val userId = session.userId

                val (status2, data2) = call(
                    Request.Builder()
                        .url("$baseUrl/devices")
                        .get(),
                    token,
                )
                // Any status other than 200 stops here, and runCatching turns the error into a
                // failed Result.
                if (status2 != 200) error("GET /devices $status2")

                // Verification state is unknown (null) when the key query fails.
                val verified = verifiedDeviceIds(baseUrl, token, userId)
                val ref = data2!!
                val devicesArr = ref["devices"]!!.jsonArray

                // Each device's isVerified is null when the verified set is null, and otherwise
                // tells whether its id is in that set. The stable sort puts named devices first,
                // in name order; devices with a null or empty name follow them.
                devicesArr.map { elem ->
                    val d = elem.jsonObject
                    val deviceId = d["device_id"]!!.jsonPrimitive.content
                    TeamChatDevice(
                        deviceId = deviceId,
                        displayName = d["display_name"]?.jsonPrimitive?.contentOrNull,
                        lastSeenTs = d["last_seen_ts"]?.jsonPrimitive?.longOrNull,
                        isVerified = verified?.let { deviceId in it },
                    )
                }.sortedWith(
                    compareBy({ it.displayName.isNullOrEmpty() }, { it.displayName }),
                )
            }
        }
    }

    public suspend fun deleteDevices(
        sessionId: String,
        deviceIds: ArrayList<String>,
        password: String,
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val session = sessionStore.getSession(sessionId) ?: error("Unknown session")
                val token = session.accessToken
                // This base has no v3 suffix, so the full endpoint path is written out below.
                val baseUrl = session.homeserverUrl.removeSuffix("/")

                val deleteUrl = "$baseUrl/_matrix/client/v3/delete_devices"
                // First attempt unauthenticated. The homeserver should return 401
                // with UIA flows; if it doesn't, the success path applies.
                val (s1, b1) = call(
                    Request.Builder()
                        .url(deleteUrl)
                        .method(
                            "POST",
                            buildJsonObject {
                                // The first request carries only the device list, with no auth
                                // object.
                                put("devices", buildJsonArray { deviceIds.forEach { add(JsonPrimitive(it)) } })
                            }.toString().toRequestBody(JSON_TYPE),
                        ),
                    token,
                )
                // A 200 or 204 means the server asked for no auth and the devices are already
                // gone. A 401 moves on to the password step. Any other status fails with the
                // server's errcode, or with the status when there is none.
                when (s1) {
                    200, 204 -> return@runCatching
                    401 -> {}
                    else -> {
                        val code = b1?.get("errcode")?.jsonPrimitive?.contentOrNull
                        error(code ?: "Sign-out failed ($s1)")
                    }
                }

                // The UIA session id comes from the 401 body; if it is missing, the retry is sent
                // without an auth object.
                val uiaSession = b1?.get("session")?.jsonPrimitive?.content
                // Only the localpart goes into the m.id.user identifier, for example
                // @alice:example.org gives alice.
                val localpart = session.userId
                    .removePrefix("@").substringBefore(':')
                val body = buildJsonObject {
                    put("devices", buildJsonArray { deviceIds.forEach { add(JsonPrimitive(it)) } })
                    uiaSession?.let { put("auth", buildJsonObject {
                        put("type", "m.login.password")
                        put("session", it)
                        put("identifier", buildJsonObject { put("type", "m.id.user"); put("user", localpart) })
                        put("password", password)
                    }) }
                }
                // The retry goes to the same endpoint, now with the password stage attached.
                val (s2, b2) = call(
                    Request.Builder()
                        .url(deleteUrl)
                        .method("POST", body.toString().toRequestBody(JSON_TYPE)),
                    token,
                )
                when (s2) {
                    200, 204 -> Unit
                    // A second 401 is raised as a distinct exception type, so callers can tell a
                    // rejected password apart from other failures.
                    401 -> throw `TeamChatDeviceApi$WrongPasswordException`("Incorrect password.")
                    else -> {
                        val code = b2?.get("errcode")?.jsonPrimitive?.contentOrNull
                        error(code ?: "Sign-out failed ($s2)")
                    }
                }
            }
        }
    }

    /**
     * `userId`'s device ids that carry a cross-signing self-signature.
     * `null` when the key query fails or its reply is malformed.
     */
    public fun verifiedDeviceIds(
        baseUrl: String,
        token: String,
        userId: String,
    ): Set<String>? {
        val (status, data) = call(
            Request.Builder()
                .url("$baseUrl/keys/query")
                .method(
                    "POST",
                    buildJsonObject {
                        // An empty device array asks for all of the user's devices.
                        put("device_keys", buildJsonObject { put(userId, buildJsonArray { }) })
                    }.toString().toRequestBody(JSON_TYPE),
                ),
            token,
        )
        if (status != 200 || data == null) return null

        // A user with no self-signing key has no self-verified devices.
        val ssk = data["self_signing_keys"]?.jsonObject?.get(userId)?.jsonObject
            ?.get("keys")?.jsonObject?.keys
        // ssk holds the key ids of the user's self-signing key. Without such a key, no device
        // counts as verified, so the result is an empty set rather than null.
        if (ssk == null) return emptySet()

        val deviceKeys = data["device_keys"]?.jsonObject?.get(userId)?.jsonObject ?: return null
        return deviceKeys.entries.filter { (_, dk) ->
            val sigs = runCatching {
                dk.jsonObject["signatures"]?.jsonObject?.get(userId)?.jsonObject
            }.getOrNull()
            // A device is verified when any self-signing key id appears among the signatures the
            // user put on that device's keys.
            sigs != null && ssk.any { it in sigs }
        }.map { it.key }.toSet()
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatDeviceApi> {
        /**
         * Each invoke reads the provider again and builds a new instance.
         */
        override fun invoke(): DefaultTeamChatDeviceApi = DefaultTeamChatDeviceApi(sessionStore.invoke())
    }
}
