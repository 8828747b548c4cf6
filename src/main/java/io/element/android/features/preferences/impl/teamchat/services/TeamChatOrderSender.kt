package io.element.android.features.preferences.impl.teamchat.services

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.draft.ComposerDraft
import io.element.android.libraries.matrix.api.room.draft.ComposerDraftType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.TeamChatDirectChatRules
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Prepares a TeamChat order for the administrator.
 *
 * We open (or create when needed) the one-to-one chat with the administrator and leave the
 * order text in its message field as a composer draft.
 */
internal class TeamChatOrderSender(
    private val client: RustMatrixClient,
) {

    /**
     * Preparing the order has failed. [NoChat] is any technical failure (the chat cannot be
     * opened or created, or the draft could not be saved), [NotEncrypted] is the case where
     * the chat is not known as encrypted, [OwnAccount] the case where the signed-in account
     * is the administrator.
     */
    sealed class Failure(message: String) : Exception(message) {
        class NoChat : Failure("No chat")
        class NotEncrypted(message: String) : Failure(message)
        class OwnAccount(message: String) : Failure(message)
    }

    /**
     * A chat is usable for the order when it is one-to-one with the administrator and is
     * not known as unencrypted.
     */
    private suspend fun isUsable(room: JoinedRustRoom, adminUserId: String, allowServerEncryptionStatus: Boolean): Boolean {
        val adminMembership = room.baseRoom.getUpdatedMember(UserId(adminUserId)).getOrNull()?.membership
        if (!TeamChatDirectChatRules.isOneToOneWith(room.baseRoom.info(), adminMembership, allowServerEncryptionStatus)) return false
        // Only a known false rejects the chat; an unknown (null) encryption state still counts as
        // usable here.
        return room.baseRoom.info().isEncrypted != false
    }

    private suspend fun openDirectChat(adminUserId: String): JoinedRustRoom? {
        // Reuse an existing direct chat only when it is usable. A room that is not usable is
        // destroyed here before a new chat is created.
        val existingDirectChatId = client.findDM(UserId(adminUserId)).getOrNull()
        if (existingDirectChatId != null) {
            val existingDirectChat = client.getJoinedRoom(existingDirectChatId)
            // An existing chat is judged with allowServerEncryptionStatus false, which is stricter
            // than the check on a newly created chat.
            if (existingDirectChat != null && isUsable(existingDirectChat, adminUserId, allowServerEncryptionStatus = false)) return existingDirectChat
            existingDirectChat?.destroy()
            Timber.w("TeamChat: the direct chat $existingDirectChatId with the admin is not encrypted or not one-to-one: a new one is made")
        }
        val createdDirectChatId = client.createDM(UserId(adminUserId), true)
            .onFailure { Timber.w(it, "TeamChat: could not create the direct chat with the admin") }
            .getOrNull()
            ?: return null
        // Wait for the new chat to show up among the joined rooms.
        var newChat: JoinedRustRoom? = null
        // On timeout the block returns null and newChat stays null, which is handled below.
        withTimeoutOrNull(NEW_CHAT_WAIT) {
            while (newChat == null) {
                currentCoroutineContext().ensureActive()
                val joinedNewChat = client.getJoinedRoom(createdDirectChatId)
                // A freshly created chat may not have full local state yet, so it is checked with
                // allowServerEncryptionStatus true.
                val usable = try {
                    joinedNewChat != null && isUsable(joinedNewChat, adminUserId, allowServerEncryptionStatus = true)
                } catch (e: CancellationException) {
                    joinedNewChat?.destroy()
                    throw e
                }
                if (usable) {
                    newChat = joinedNewChat
                    break
                } else {
                    joinedNewChat?.destroy()
                }
                currentCoroutineContext().ensureActive()
                delay(POLL)
            }
        }
        if (newChat == null) Timber.w("TeamChat: the new direct chat $createdDirectChatId is not in the chat list yet")
        val createdChat = newChat ?: return null
        // The chat is checked once more after the wait, and prepare() gets null when it is not
        // usable.
        if (isUsable(createdChat, adminUserId, allowServerEncryptionStatus = true)) return createdChat
        newChat?.destroy()
        return null
    }

    /** Open the admin chat and put [request] in its regular message field, then leave it. */
    suspend fun prepare(request: String): Result<RoomId> {
        // The signed-in account is compared with the administrator before any room is looked up,
        // so no chat is opened or created with oneself.
        if (client.sessionId.value == "@admin:chat.example") return Result.failure(Failure.OwnAccount("Own account"))
        return try {
            val adminRoom = openDirectChat("@admin:chat.example") ?: return Result.failure(Failure.NoChat())
            // The room is closed once this block returns; only its RoomId leaves this method.
            adminRoom.use { joinedAdminRoom ->
                val isEncrypted = joinedAdminRoom.baseRoom.info().isEncrypted ?: joinedAdminRoom.baseRoom.getUpdatedIsEncrypted().getOrNull()
                // The state is fetched again when the local value is null; if it is still unknown
                // or false, no draft is saved.
                if (isEncrypted == true) {
                    // Leave the order in the composer of the admin chat as a saved draft.
                    // When saving fails, the user is told that there is no usable chat.
                    joinedAdminRoom.baseRoom.saveComposerDraft(ComposerDraft(request, null, ComposerDraftType.NewMessage), null)
                        .fold(
                            onSuccess = {
                                // Only the room is logged, never the order text.
                                Timber.i("TeamChat: order ready in ${joinedAdminRoom.baseRoom.roomId}")
                                Result.success(joinedAdminRoom.baseRoom.roomId)
                            },
                            onFailure = {
                                Timber.w(it, "TeamChat: the order could not be put in the message field")
                                Result.failure(Failure.NoChat())
                            },
                        )
                } else {
                    Timber.w("TeamChat: the chat ${joinedAdminRoom.baseRoom.roomId} with the admin is not known as encrypted: no order")
                    Result.failure(Failure.NotEncrypted("Not encrypted"))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation has to pass through unchanged; without this rethrow the general catch
            // below would turn a cancelled call into a NoChat failure.
            throw e
        } catch (e: Exception) {
            // Only technical problems reach here: expected refusals return Result.failure above.
            Timber.w(e, "TeamChat: could not open the chat with the admin for an order")
            Result.failure(Failure.NoChat())
        }
    }

    private companion object {
        // How long to wait for a newly created chat, and how often to look for it.
        val NEW_CHAT_WAIT = 20.toDuration(DurationUnit.SECONDS)
        /**
         * With 20 seconds and 500 ms, the new chat is looked for at most about 40 times, fewer
         * when each lookup takes time.
         */
        val POLL = 500.toDuration(DurationUnit.MILLISECONDS)
    }
}
