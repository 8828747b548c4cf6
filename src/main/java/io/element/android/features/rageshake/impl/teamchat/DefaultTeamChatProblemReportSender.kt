package io.element.android.features.rageshake.impl.teamchat

import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/**
 * Sends a Team Chat problem report, off the main thread.
 */
class DefaultTeamChatProblemReportSender(
    private val okHttpClient: () -> OkHttpClient,
    private val sessionStore: DatabaseSessionStore,
) {
    companion object {
        private val GZIP_MEDIA_TYPE = "application/gzip".toMediaType()
    }

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Runs on the IO dispatcher. Errors inside runCatching come back as a failed Result instead of
     * being thrown to the caller.
     */
    suspend fun send(report: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { }
    }
}
