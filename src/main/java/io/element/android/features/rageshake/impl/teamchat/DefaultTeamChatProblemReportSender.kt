/*
 * Turns a report string into a Result. Each send reads the latest stored session, gzips the
 * report's UTF-8 bytes, and posts them with a bearer token. The response code is then mapped: 429
 * becomes a rate-limit exception, and any other failure becomes an IllegalStateException that
 * names the server's errcode.
 */
package io.element.android.features.rageshake.impl.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Sends a Team Chat problem report, off the main thread: gzip-compressed to the app's back end on the
 * signed-in account's homeserver (`/_team_chat/problem_report`), with the account's token.
 */
class DefaultTeamChatProblemReportSender(
    private val okHttpClient: () -> OkHttpClient,
    private val sessionStore: DatabaseSessionStore,
) {
    companion object {
        private val GZIP_MEDIA_TYPE = "application/gzip".toMediaType()
    }

    private val json = Json { ignoreUnknownKeys = true }

    suspend fun send(report: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Every exception raised below, from the missing session to network errors in execute, is
        // returned as Result.failure instead of propagating.
        runCatching {
            val session = sessionStore.getLatestSession()
                ?: throw `TeamChatProblemReportSender$NotSignedInException`("No account is signed in")
            // use closes the GZIP stream before toByteArray runs, which flushes the gzip trailer
            // into out; reading earlier would give a truncated archive.
            val gzipped = ByteArrayOutputStream().also { out ->
                GZIPOutputStream(out).use { it.write(report.toByteArray()) }
            }.toByteArray()
            // trimEnd strips trailing slashes first, so a homeserver URL ending in "/" does not
            // produce "//_team_chat".
            val request = Request.Builder()
                .url(session.homeserverUrl.trimEnd('/') + "/_team_chat/problem_report")
                .header("Authorization", "Bearer ${session.accessToken}")
                .post(gzipped.toRequestBody(GZIP_MEDIA_TYPE))
                .build()
            // execute blocks the calling thread, hence Dispatchers.IO. use closes the response on
            // every path, including the throws inside.
            okHttpClient().newCall(request).execute().use { response ->
                if (response.code == 429) throw `TeamChatProblemReportSender$RateLimitedException`("Too many reports")
                if (!response.isSuccessful) {
                    // A body that is not a JSON object gives null here, so a 500 with a plain-text
                    // body yields "Report refused (500): null".
                    val error = runCatching { json.parseToJsonElement(response.body.string()) as JsonObject }.getOrNull()
                    error("Report refused (${response.code}): ${(error?.get("errcode") as? JsonPrimitive)?.content}")
                }
            }
        }
    }

    /** The HTTP client is handed over as its provider, so it is built on the first send. */
    class MetroFactory(
        private val okHttpClient: Provider<OkHttpClient>,
        private val sessionStore: Provider<DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatProblemReportSender> {
        /**
         * The OkHttpClient provider is passed on as a function and is invoked again on each send;
         * the session store is resolved once, here.
         */
        override fun invoke(): DefaultTeamChatProblemReportSender = newInstance(okHttpClient, sessionStore.invoke())

        companion object {
            fun create(okHttpClient: Provider<OkHttpClient>, sessionStore: Provider<DatabaseSessionStore>) = MetroFactory(okHttpClient, sessionStore)

            fun newInstance(okHttpClient: () -> OkHttpClient, sessionStore: DatabaseSessionStore) =
                DefaultTeamChatProblemReportSender(okHttpClient, sessionStore)
        }
    }
}
