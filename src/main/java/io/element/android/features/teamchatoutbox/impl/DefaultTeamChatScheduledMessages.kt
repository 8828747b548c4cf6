/*
 * Keeps each account's scheduled messages as an encrypted JSON list in one file per account, with
 * an in-memory map that also serves as the flow callers watch. Reads go through load, which fills
 * the map from the file on first use. update applies a change to that list, saves it through write
 * and then sets the scheduler's wake-up from the saved list. removeAllExcept drops the files,
 * wake-ups and cached lists of accounts that are not kept. File and map changes run under the lock
 * on this object, so one update's read and write are not interleaved with another's.
 */
package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatIntroStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.io.File

/**
 * Keeps the scheduled messages on the device, encrypted. The key is deleted once no account
 * has a file of scheduled messages left.
 */
class DefaultTeamChatScheduledMessages(
    context: Context,
    private val scheduler: TeamChatScheduledMessageScheduler,
) {
    /**
     * Each account's file is named from its account key with a ".scheduled" suffix, and a write
     * goes through a ".tmp" file beside it.
     */
    private val directory = File(context.filesDir, "teamchat_scheduled")
    private val cipher = TeamChatIntroStorage.Crypto("teamchat_scheduled_messages", unlockedDeviceRequired = false)
    private val clock: () -> Long = System::currentTimeMillis
    private val json = Json { ignoreUnknownKeys = true }

    // The messages already read from the files, per account
    private val cache = MutableStateFlow<Map<UserId, List<TeamChatScheduledMessage>>>(emptyMap())

    fun load(userId: UserId): List<TeamChatScheduledMessage> = synchronized(this) {
        // A cached list, even an empty one, is returned without touching the file, so each
        // account's file is read at most once while its entry stays in the map.
        cache.value[userId] ?: run {
            val file = File(directory, userId.teamChatOutboxAccountKey() + ".scheduled")
            val messages = if (!file.exists()) {
                emptyList()
            } else {
                // A file that cannot be decrypted or decoded is logged and counts as an empty
                // list, which is then cached like any other.
                runCatching {
                    json.decodeFromString<List<StoredScheduledMessage>>(String(cipher.decrypt(file.readText()), Charsets.UTF_8))
                        .map {
                            TeamChatScheduledMessage(
                                id = it.id,
                                roomId = it.roomId,
                                body = it.body,
                                htmlBody = it.htmlBody,
                                mentions = it.mentions,
                                replyToEventId = it.replyToEventId,
                                sendAt = it.sendAt,
                                createdAt = it.createdAt,
                                failed = it.failed,
                        pendingTransactionId = it.pendingTransactionId,
                            )
                        }
                }.onFailure {
                    Timber.w(it, "TeamChat: could not read the scheduled messages")
                }.getOrDefault(emptyList())
            }
            cache.value = cache.value + (userId to messages)
            messages
        }
    }

    fun removeAllExcept(userIds: Set<String>) {
        synchronized(this) {
            // Files are matched here by account key, while the cached map below is filtered by the
            // raw user ids.
            val accepted = userIds.map { UserId(it).teamChatOutboxAccountKey() }.toSet()
            directory.listFiles().orEmpty().forEach { file ->
                val account = file.name.substringBefore('.')
                // The account is the name up to the first dot, so a leftover "x.scheduled.tmp" is
                // treated as the same account as "x.scheduled" and removed with it.
                if (account !in accepted) {
                    // Its pending wake-ups are cancelled as well
                    runCatching { scheduler.cancelFor(account) }
                        .onFailure { Timber.w(it, "TeamChat: could not cancel the scheduled messages") }
                    runCatching { file.delete() }
                        .onFailure { Timber.w(it, "TeamChat: could not delete scheduled messages") }
                }
            }
            cache.value = cache.value.filterKeys { it.value in userIds }
            // The shared key is deleted only when no file at all is left, temporary ones included;
            // a null listing, as for a missing directory, also counts as empty.
            if (directory.listFiles().isNullOrEmpty()) {
                runCatching { cipher.deleteKey() }
                    .onFailure { Timber.w(it, "TeamChat: could not delete the key of the scheduled messages") }
            }
        }
    }

    /** The account's scheduled messages, as they are now and after each change; the first load (a file read) runs on IO. */
    fun messages(userId: UserId): Flow<List<TeamChatScheduledMessage>> = cache.onStart { load(userId) }.map { it[userId].orEmpty() }.flowOn(Dispatchers.IO)

    fun update(userId: UserId, transform: (List<TeamChatScheduledMessage>) -> List<TeamChatScheduledMessage>): Boolean {
        synchronized(this) {
            // If the write fails, the map keeps the old list, so the wake-up below is worked out
            // from what was last saved. Example: messages due at 1000 (failed), 2000 and 3000 give
            // a wake-up at 2000; with none left, null is passed.
            val saved = write(userId, transform(load(userId)))
            // The wake-up is set for the earliest message that has not failed
            scheduler.scheduleAt(
                userId = userId,
                sendAt = load(userId).filter { !it.failed }.minOfOrNull { it.sendAt },
            )
            return saved
        }
    }

    private fun write(userId: UserId, messages: List<TeamChatScheduledMessage>): Boolean = runCatching {
        directory.mkdirs()
        val file = File(directory, userId.teamChatOutboxAccountKey() + ".scheduled")
        if (messages.isEmpty()) {
            // An empty list leaves no file, so a later removeAllExcept can find the directory
            // empty and delete the key.
            file.delete()
        } else {
            val plain = json.encodeToString(
                messages.map {
                    StoredScheduledMessage(
                        id = it.id,
                        roomId = it.roomId,
                        body = it.body,
                        htmlBody = it.htmlBody,
                        mentions = it.mentions,
                        replyToEventId = it.replyToEventId,
                        sendAt = it.sendAt,
                        createdAt = it.createdAt,
                        failed = it.failed,
                        pendingTransactionId = it.pendingTransactionId,
                    )
                }
            ).toByteArray(Charsets.UTF_8)
            // Writing a temporary file first and then renaming it keeps a half-written file from
            // replacing the old one.
            val temporary = File(directory, "${file.name}.tmp")
            temporary.writeText(cipher.encrypt(plain))
            if (!temporary.renameTo(file)) {
                // If the rename fails, for example because the target already exists, the old file
                // is deleted and the rename tried once more; a second failure throws and is
                // reported as a failed save.
                file.delete()
                check(temporary.renameTo(file)) { "rename failed" }
            }
        }
        // The map, and with it every flow from messages, changes only after the file has been
        // stored.
        cache.value = cache.value + (userId to messages)
    }.onFailure { Timber.w(it, "TeamChat: could not save the scheduled messages") }.isSuccess
}
