/*
 * Saves one broadcast job per session as JSON and reads it back, in a per-session folder under
 * noBackupFilesDir. The folder name comes from a hash of the session id, and directory is public
 * so other files can be kept next to the job. load and save are synchronized on the store
 * instance, so calls through one store never overlap.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import android.content.Context
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import timber.log.Timber
import java.io.File
import java.security.MessageDigest

/**
 * Keeps one small JSON file per session in a `noBackupFilesDir` subdirectory named after a hash
 * of the session id. A save is written to a temporary file first and then renamed over the job file.
 */
class FileTeamChatBroadcastStore(
    val context: Context,
) {
    private val json: Json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    @Synchronized
    fun load(sessionId: SessionId): TeamChatBroadcastJob? {
        val file = jobFile(sessionId)
        // When the file does not exist, no job is saved for this session, so null is returned
        // without logging.
        if (!file.exists()) return null
        // Unreadable or malformed content also gives null, logged as a warning, so to callers a
        // damaged file looks the same as no job.
        return runCatching { fromJson(json.parseToJsonElement(file.readText()).jsonObject) }
            .onFailure { Timber.w(it, "TeamChat: could not read the broadcast") }
            .getOrNull()
    }

    @Synchronized
    fun save(sessionId: SessionId, job: TeamChatBroadcastJob) {
        // Any failure is logged and swallowed, so the caller gets no sign that the job was not
        // saved.
        runCatching {
            val directory = directory(sessionId)
            directory.mkdirs()
            val tmp = File(directory, "job.json.tmp")
            tmp.writeText(job.toJson().toString())
            // If the rename reports failure, the existing job file is deleted and the rename is
            // tried once more.
            if (!tmp.renameTo(File(directory, JOB_FILE))) {
                File(directory, JOB_FILE).delete()
                tmp.renameTo(File(directory, JOB_FILE))
            }
        }.onFailure { Timber.w(it, "TeamChat: could not save the broadcast") }
    }

    private fun jobFile(sessionId: SessionId): File = File(directory(sessionId), JOB_FILE)

    fun directory(sessionId: SessionId): File {
        // The key is the first 8 bytes of the SHA-256 of the session id, each written as two
        // lowercase hex digits, so it is always 16 characters; for example, bytes 0x0a, 0xff begin
        // the key as "0aff".
        val key = MessageDigest.getInstance("SHA-256")
            .digest(sessionId.value.toByteArray())
            .take(8)
            .joinToString("") { "%02x".format(it) }
        return File(File(context.noBackupFilesDir, DIRECTORY), key)
    }

    private companion object {
        const val DIRECTORY = "teamchat_admin_broadcast"
        const val JOB_FILE = "job.json"
    }

    /**
     * Creates the store from the context provider, calling it each time invoke runs.
     */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<FileTeamChatBroadcastStore> {
        override fun invoke(): FileTeamChatBroadcastStore = FileTeamChatBroadcastStore(context.invoke())
    }
}
