package io.element.android.libraries.teamchat

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.util.UUID
import kotlin.text.Charsets

/**
 * Cartelle [segrete][TeamChatSecretFolder] di TeamChat, una per account,
 * salvate cifrate sul dispositivo sotto l'hash SHA-256 dell'id utente.
 */
class DefaultTeamChatHiddenChats(context: Context) {
    private val storage = TeamChatIntroStorage(context)
    private val cipher = TeamChatIntroStorage.Crypto("teamchat_secret_folder", false)

    /**
     * A blob that fails to decrypt or decode is logged and skipped. It stays on disk until
     * removeAllExcept or update overwrites it.
     */
    private val mutableFolders = MutableStateFlow(
        storage.readAll().values.mapNotNull { blob ->
            runCatching { decode(cipher.decrypt(blob).toString(Charsets.UTF_8)) }
                .onFailure { Timber.w(it, "TeamChat: could not read a secret folder") }
                .getOrNull()
        }.toMap()
    )

    val folders: StateFlow<Map<UserId, TeamChatSecretFolder>> = mutableFolders.asStateFlow()

    /** Account di cui e' stata richiesta l'apertura della cartella, se ce n'e' uno. */
    private val mutableOpenFolderRequest = MutableStateFlow<UserId?>(null)
    /**
     * The token is random for each instance, so it does not survive a process restart.
     */
    val openFolderToken: String = UUID.randomUUID().toString()
    val openFolderRequest: StateFlow<UserId?> = mutableOpenFolderRequest.asStateFlow()

    fun folder(userId: UserId): TeamChatSecretFolder = folders.value[userId] ?: TeamChatSecretFolder.EMPTY

    /** The request to open [userId]'s folder is taken: it is cleared, so it is answered once. */
    fun consumeOpenFolderRequest(userId: UserId) {
        mutableOpenFolderRequest.compareAndSet(userId, null)
    }

    /** Emette la cartella dell'account a ogni suo cambiamento. */
    fun folderFlow(userId: UserId): Flow<TeamChatSecretFolder> = folders
        .map { it[userId] ?: TeamChatSecretFolder.EMPTY }
        .distinctUntilChanged()

    /** Id delle stanze nascoste nella cartella dell'account. */
    fun hiddenRoomIdsFlow(userId: UserId): Flow<Set<RoomId>> = folderFlow(userId)
        .map { it.roomIds }
        .distinctUntilChanged()

    fun isHidden(userId: UserId, roomId: RoomId): Boolean = roomId in folder(userId).roomIds

    /**
     * Cancella dal disco e dallo stato ogni cartella il cui account non sia
     * tra `keep`.
     */
    fun removeAllExcept(keep: Set<UserId>) = synchronized(this) {
        // Blob names are the SHA-256 of the user id, so the accounts to keep are hashed before
        // comparing them with stored names.
        val keptBlobNames = keep.map { sha256(it.value) }.toSet()
        storage.readAll().filterKeys { it !in keptBlobNames }.keys.forEach { storage.write(it, null) }
        mutableFolders.value = mutableFolders.value.filterKeys { it in keep }
        // A pending open request for a removed account is cleared. One for a kept account stays.
        mutableOpenFolderRequest.value = mutableOpenFolderRequest.value?.takeIf { it in keep }
        // Senza piu' cartelle la chiave non serve piu' e si cancella; un errore
        // qui viene solo registrato.
        if (storage.readAll().isEmpty()) {
            // The key is deleted only once no blob at all remains, including unreadable ones.
            runCatching { cipher.deleteKey() }
                .onFailure { Timber.w(it, "TeamChat: could not delete the key of the secret folder") }
        }
    }

    /**
     * Aggiorna la cartella dell'account indicato, riscrivendola cifrata — oppure
     * cancellandola se e' rimasta vuota.
     */
    fun update(userId: UserId, transform: (TeamChatSecretFolder) -> TeamChatSecretFolder) {
        synchronized(this) {
            val current = folder(userId)
            val updated = transform(current)
            // An unchanged result, checked by equality, skips both the disk write and the
            // emission.
            if (updated == current) return
            val blobName = sha256(userId.value)
            // An emptied folder deletes its blob, not an encrypted empty one.
            if (updated == TeamChatSecretFolder.EMPTY) {
                storage.write(blobName, null)
            } else {
                // If encryption fails, the method returns before touching disk or state, so memory
                // keeps matching what is stored.
                val blob = runCatching { cipher.encrypt(encode(userId, updated).toByteArray(Charsets.UTF_8)) }
                    .onFailure { Timber.w(it, "TeamChat: could not save the secret folder") }
                    .getOrNull() ?: return
                storage.write(blobName, blob)
            }
            // The state is updated only after the disk write, and inside the same lock, so updates
            // apply one at a time.
            mutableFolders.value = if (updated == TeamChatSecretFolder.EMPTY) {
                mutableFolders.value - userId
            } else {
                mutableFolders.value + (userId to updated)
            }
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatHiddenChats> {
        override fun invoke(): DefaultTeamChatHiddenChats = DefaultTeamChatHiddenChats(context.invoke())
    }
}
