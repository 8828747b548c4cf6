package io.element.android.libraries.teamchat

import android.content.Context
import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * The local store of the user's own chat-local nicknames.
 *
 * There is one encrypted file per own session. It is written to a temporary file first and then
 * renamed over the previous one.
 */
class DefaultTeamChatNicknamesStore(
    context: Context,
) {
    private val directory: File = File(context.filesDir, "teamchat_nicknames")
    private val cipher = TeamChatIntroStorage.Crypto(alias = "teamchat_nicknames", unlockedDeviceRequired = false)
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
        explicitNulls = false
    }

    /**
     * The in-memory nicknames per own session.
     */
    private val flows = ConcurrentHashMap<UserId, MutableStateFlow<Map<UserId, String>>>()

    companion object {
        // One file per own session, named by a hash of the account id.
        private fun fileName(currentUserId: UserId): String {
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(currentUserId.value.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, so the name is 64 characters plus the
            // suffix.
            return digest.joinToString("") { "%02x".format(it) } + ".nicknames"
        }
    }

    /**
     * Provides the nicknames map for [currentUserId]. The first call for a session loads it from the file.
     */
    fun flowOf(currentUserId: UserId): StateFlow<Map<UserId, String>> {
        synchronized(this) {
            return flows.getOrPut(currentUserId) {
                // The file is read under the lock, so two first callers for one session share one
                // flow and read the file once.
                MutableStateFlow(read(currentUserId))
            }
        }
    }

    /**
     * Deletes the files and in-memory nicknames of all sessions not in [liveUserIds], and the key
     * once no file is left.
     */
    fun removeAllExcept(liveUserIds: Set<UserId>) {
        synchronized(this) {
            val keep = liveUserIds.map { fileName(it) }.toSet()
            (directory.listFiles() ?: emptyArray())
                .filter { it.name !in keep }
                .forEach { file ->
                    runCatching { file.delete() }
                        .onFailure { Timber.w(it, "TeamChat: could not delete nicknames") }
                }

            // Dropped flows are set to empty so that anyone still collecting them stops showing
            // nicknames of a removed session.
            val deadFlows = flows.keys.filter { it !in liveUserIds }
            deadFlows.forEach { liveUserId ->
                flows.remove(liveUserId)?.value = emptyMap()
            }

            // The key is only deleted once the directory is empty, because every remaining session
            // file is encrypted with it.
            val stillHasData = (directory.listFiles() ?: emptyArray()).isNotEmpty()
            if (!stillHasData) {
                runCatching {
                    cipher.deleteKey()
                }.onFailure {
                    Timber.w(it, "TeamChat: could not delete the key of the nicknames")
                }
            }
        }
    }

    private fun read(currentUserId: UserId): Map<UserId, String> {
        val file = File(directory, fileName(currentUserId)).takeIf { it.exists() } ?: return emptyMap()
        return runCatching {
            val encodedPlain = cipher.decrypt(file.readText())
            val plain = String(encodedPlain, Charsets.UTF_8)
            val stored: Map<String, String> = json.decodeFromString(plain)
            // Entries whose key is no longer a valid user id, or whose nickname cleans down to
            // nothing, are dropped instead of failing the whole file.
            stored.mapNotNull { (martrixUserId, value) ->
                val targetUserId = runCatching { UserId(martrixUserId) }.getOrNull()?.value
                    ?: return@mapNotNull null
                val cleanNickname = TeamChatDisplayNames.forDisplay(64, value.trim())
                    .takeIf { it.isNotEmpty() }
                    ?: return@mapNotNull null
                UserId(targetUserId) to cleanNickname
            }.toMap()
        }.getOrElse {
            Timber.w(it, "TeamChat: could not read the nicknames")
            emptyMap()
        }
    }

    private fun File.write(string: String) {
        val tempFile = File(directory, name + ".tmp")
        tempFile.writeText(string)
        // The rename can fail when the target exists on some file systems, so the old file is
        // deleted and the rename tried once more.
        if (!tempFile.renameTo(this)) {
            delete()
            if (!tempFile.renameTo(this)) {
                error("rename failed")
            }
        }
    }

    /**
     * Saves the nicknames of [currentUserId], or deletes the file when [nicknames] is empty.
     * Returns whether this succeeded.
     */
    fun write(currentUserId: UserId, nicknames: Map<UserId, String>): Boolean {
        return runCatching {
            directory.mkdirs()
            val file = File(directory, fileName(currentUserId))

            // An empty map deletes the file instead of writing an encrypted empty object.
            if (nicknames.isEmpty()) {
                file.delete()
            } else {
                // Keys are stored as plain id strings so the JSON is a string-to-string object.
                val stored = nicknames.mapKeys { (userId, _) -> userId.value }
                val content = json.encodeToString(stored).toByteArray(Charsets.UTF_8)
                val encodedContent = cipher.encrypt(content)
                file.write(encodedContent)
            }
        }.getOrElse {
            Timber.w(it, "TeamChat: could not save the nicknames")
            return false
        }.let { true }
    }
}
