/*
 * Keeps each user's notes as an encrypted JSON file in one directory and mirrors what it has
 * decoded in a shared in-memory map that notesFlow observes. Every read goes through load, which
 * fills the map once per user from the notes file or, if that file is missing, from its temporary
 * or backup copy. update applies a transform under the same lock and hands the result to write,
 * which goes through a temp file, a backup copy and a move. Users whose files fail to decrypt or
 * parse are tracked apart, so their changes are refused rather than written over data that was
 * never read. removeAllExcept prunes files and state for users who are not kept.
 */
package io.element.android.features.teamchatnotes.impl

import android.os.Build
import io.element.android.features.teamchatnotes.api.TeamChatNotesCleaner
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatPinBoundKeyLockedException
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

abstract class FileTeamChatNotesStore(
    private val directory: File,
    private val cipher: TeamChatStoreCipher,
) : TeamChatNotesStore, TeamChatNotesCleaner {
    /**
     * ignoreUnknownKeys lets files with extra fields still decode, and encodeDefaults writes every
     * field even when it holds its default.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Only data that was decoded or written goes in here, so a user whose file failed to load has
     * no entry and the next load reads the files again.
     */
    val cache: MutableStateFlow<Map<UserId, TeamChatNotesData>> = MutableStateFlow(emptyMap())
    /**
     * Users whose last load found files that none could be read; a later successful load removes
     * them.
     */
    private val unreadable: MutableSet<UserId> = mutableSetOf()
    private val waitingForPin: MutableSet<UserId> = mutableSetOf()

    override fun notesFlow(userId: UserId): Flow<List<TeamChatNote>> {
        // Loads first so the map holds this user's entry; an unreadable user has no entry, so the
        // flow emits an empty list.
        load(userId)
        return cache
            .map { byUser -> byUser[userId]?.notes.orEmpty().sortedByDescending { note -> note.updatedAt } }
            .distinctUntilChanged()
    }

    override fun get(userId: UserId, noteId: String): TeamChatNote? =
        load(userId).notes.firstOrNull { it.id == noteId }

    override fun removeAllExcept(userIds: Set<String>) {
        synchronized(this) {
            // Each kept id keeps three names, its hashed notes file plus the .tmp and .bak names;
            // ids that UserId rejects keep nothing.
            val keep = userIds.mapNotNull { userId ->
                runCatching { file(UserId(userId)).name }
                    .getOrNull()
            }.flatMap { name -> listOf(name, "$name.tmp", "$name.bak") }.toSet()
            // Every other entry in the directory is deleted, whatever its name.
            directory.listFiles().orEmpty()
                .filterNot { it.name in keep }
                .forEach { file ->
                    runCatching { file.delete() }
                        .onFailure { Timber.w(it, "TeamChat: could not delete secure notes") }
                }
            // userIds are raw strings, so they are compared with UserId.value.
            cache.value = cache.value.filterKeys { it.value in userIds }
            unreadable.retainAll { it.value in userIds }
            waitingForPin.retainAll { it.value in userIds }
            // The key is deleted only when the listing is empty after the deletions, for example
            // when no kept user has any file.
            if (directory.listFiles().orEmpty().isEmpty()) {
                runCatching { cipher.deleteKey() }
                    .onFailure { Timber.w(it, "TeamChat: could not delete the key of the secure notes") }
            }
        }
    }

    override fun update(userId: UserId, transform: (TeamChatNotesData) -> TeamChatNotesData): Boolean =
        synchronized(this) {
            // Calling load first brings the unreadable set up to date; the nested synchronized is
            // allowed because JVM monitors are reentrant.
            val current = load(userId)
            if (userId in unreadable) {
                Timber.w("TeamChat: the secure notes file can't be read, the change is not saved")
                return@synchronized false
            }
            val updated = transform(current)
            // When the transform changes nothing by equals, true is returned and the disk is not
            // touched.
            if (updated == current) {
                return@synchronized true
            }
            write(updated, userId)
        }

    /**
     * Kind 0 drops any note with the same id and appends this one at the end, keeping the
     * tombstones.
     */
    override fun save(userId: UserId, note: TeamChatNote): Boolean = update(userId, FileTeamChatNotesStoreLambda0(note, 0))

    override fun delete(userId: UserId, noteId: String): Boolean = update(userId) { it.removeByMe(noteId) }

    /** Whether the user's notes file waits for the PIN to unlock its key. */
    override fun recipientWaits(userId: UserId): Boolean = synchronized(this) { userId in waitingForPin }

    fun load(userId: UserId): TeamChatNotesData =
        synchronized(this) {
            val cached = cache.value[userId]
            if (cached != null) return@synchronized cached
            val decoded: TeamChatNotesData
            val file = file(userId)
            if (!file.exists()) {
                // Without the notes file, the temporary or the backup file is read instead.
                // When these files exist but none can be read, the user is marked as for the
                // notes file and nothing is cached.
                val candidates = listOf(tempFile(file), backupFile(file))
                    .filter { it.exists() }
                val errors = mutableListOf<Throwable>()
                decoded = candidates
                    .firstNotNullOfOrNull { readCatching(it).onFailure { error -> errors.add(error) }.getOrNull() }
                    ?: if (candidates.isEmpty()) TeamChatNotesData() else run {
                        unreadable.add(userId)
                        // The user waits for the PIN if any one of the candidates failed on the
                        // locked key.
                        if (errors.any { it is TeamChatPinBoundKeyLockedException }) {
                            waitingForPin.add(userId)
                        }
                        // Returns without caching, so the next load tries the files again.
                        return@synchronized TeamChatNotesData()
                    }
            } else {
                val result = readCatching(file)
                decoded = result.getOrNull() ?: run {
                    unreadable.add(userId)
                    if (result.exceptionOrNull() is TeamChatPinBoundKeyLockedException) {
                        waitingForPin.add(userId)
                    }
                    return@synchronized TeamChatNotesData()
                }
            }
            unreadable.remove(userId)
            waitingForPin.remove(userId)
            cache.value = cache.value + (userId to decoded)
            decoded
        }

    fun write(data: TeamChatNotesData, userId: UserId): Boolean = runCatching {
        directory.mkdirs()
        val target = file(userId)
        // With no notes and no tombstones, all three files are deleted instead of writing an
        // encrypted empty document.
        if (data.notes.isEmpty() && data.tombstones.isEmpty()) {
            listOf(target, tempFile(target), backupFile(target)).forEach { file -> file.delete() }
        } else {
            val encrypted = cipher.encrypt(json.encodeToString(data).toByteArray(Charsets.UTF_8))
            val temp = tempFile(target)
            temp.writeText(encrypted)
            // The old file is copied to .bak before the move replaces it.
            if (target.exists()) {
                target.copyTo(backupFile(target), overwrite = true)
            }
            moveOver(temp, target)
            // The backup is deleted only once the new notes file can be read back.
            readCatching(target).onSuccess {
                backupFile(target).delete()
            }
        }
        // The cache is updated only when no step above threw; any exception is logged and makes
        // write return false.
        cache.value = cache.value + (userId to data)
    }.onFailure { error ->
        Timber.w(error, "TeamChat: could not save the secure notes")
    }.isSuccess

    fun readCatching(file: File): Result<TeamChatNotesData> = runCatching {
        // The decrypted bytes are read as UTF-8, the same charset write encodes with.
        decode(String(cipher.decrypt(file.readText())))
    }.onFailure { error ->
        Timber.w("TeamChat: could not read the secure notes (${error.javaClass.simpleName})")
    }

    /**
     * A plain array of notes is read as data that holds only those notes.
     */
    fun decode(plainText: String): TeamChatNotesData =
        if (plainText.trimStart().startsWith("[")) {
            // For example, "[{…}]" yields data holding those notes and an empty tombstone list.
            TeamChatNotesData(notes = json.decodeFromString<List<TeamChatNote>>(plainText))
        } else {
            json.decodeFromString<TeamChatNotesData>(plainText)
        }

    fun file(userId: UserId): File {
        // The name is the 64 lowercase hex digits of the SHA-256 of the user id's UTF-8 bytes plus
        // ".notes", so the same id always maps to the same file.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(userId.value.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
        return File(directory, "$digest.notes")
    }

    /** Seals each notes file again with the key store's key, read with the PIN-bound key while that is still open. */
    fun resealWithKeyStore() = synchronized(this) {
        // Only .notes files are resealed, not their .tmp or .bak copies; a failure on one file is
        // logged and the rest continue. The cache is left alone because the plain text does not
        // change.
        notesFiles().forEach { file ->
            runCatching {
                val temp = tempFile(file)
                temp.writeText(cipher.resealWithKeyStore(file.readText()))
                moveOver(temp, file)
            }.onFailure { Timber.w(it, "TeamChat: could not seal the secure notes again") }
        }
    }

    fun notesFiles(): List<File> = directory.listFiles().orEmpty()
        .filter { file -> file.isFile && file.name.endsWith(".notes") }

    fun tempFile(notesFile: File): File = File(directory, "${notesFile.name}.tmp")

    fun backupFile(notesFile: File): File = File(directory, "${notesFile.name}.bak")

    companion object {
        /**
         * Moves the new notes file over the old one, atomically where possible. If the atomic move
         * fails, the file is moved over without it.
         */
        fun moveOver(source: File, target: File) {
            // java.nio.file.Files is only available from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                runCatching {
                    Files.move(
                        source.toPath(),
                        target.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING,
                    )
                }.recoverCatching { error ->
                    if (error !is IOException) throw error
                    // Only an IOException, which includes AtomicMoveNotSupportedException, leads
                    // to a plain move; any other error is rethrown by getOrThrow.
                    Timber.w("TeamChat: the secure notes could not be moved atomically (${error.javaClass.simpleName}), moved without")
                    Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
                }.getOrThrow()
            } else if (!source.renameTo(target)) {
                source.copyTo(target, overwrite = true)
                source.delete()
            }
        }
    }
}
