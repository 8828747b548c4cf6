package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.appconfig.TeamChatConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The sign-up calls of the homeserver's client API, on the homeserver that [TeamChatConfig] names.
 */
class TeamChatSignUpApi(
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    fun clientUrl(path: String): String = TeamChatConfig.primaryHomeserverUrl.trimEnd('/') + "/_matrix/client" + path

    /** Sends [request] and returns its HTTP status and its JSON body, null when there is none. */
    fun execute(request: Request): Pair<Int, JsonObject?> = httpClient.newCall(request).execute().use { response ->
        val text = response.body.string()
        response.code to runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull()
    }

    /** Runs [block] on the IO dispatcher, a thrown exception being the failure. */
    suspend fun <T> io(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) { runCatching { block() } }

    @Suppress("UNCHECKED_CAST")
    suspend fun checkUsername(username: String): Result<UsernameAvailability> =
        io(`TeamChatSignUpApi$checkUsername$2`(this, username, null) as suspend () -> UsernameAvailability)

    /** Registers [username] with [password], the invite [code] being the registration token (interactive auth). */
    @Suppress("UNCHECKED_CAST")
    suspend fun register(code: String, username: String, password: String): Result<Unit> =
        io(`TeamChatSignUpApi$register$2`(this, username, password, code, null, 0) as suspend () -> Unit)

    /** Asks whether [code] is a registration token that can still register an account. */
    suspend fun checkInviteCode(code: String): Result<InviteCodeAvailability> = io {
        val url = clientUrl("/v1/register/m.login.registration_token/validity").toHttpUrl().newBuilder()
            .addQueryParameter("token", code).build()
        val (status, body) = execute(Request.Builder().url(url).get().build())
        if (status != 200) throw IllegalStateException("HTTP $status")
        if (body?.get("valid")?.jsonPrimitive?.booleanOrNull == true) InviteCodeAvailability.Valid else InviteCodeAvailability.Invalid
    }

    companion object {
        /** The Matrix error code of a reply body, if it has one. */
        fun errcode(body: JsonObject?): String? = body?.get("errcode")?.jsonPrimitive?.contentOrNull
    }
}
