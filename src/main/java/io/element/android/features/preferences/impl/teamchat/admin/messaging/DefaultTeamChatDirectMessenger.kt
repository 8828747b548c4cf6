/*
 * Sends an admin message, either text or a photo with an optional caption, from an admin's Matrix
 * account to one recipient in an encrypted one-to-one direct chat, and reports Sent, Retry or
 * Failed. send opens the admin's client, finds or creates the chat through openDirectChat, waits
 * for a new chat to become ready and, when asked, for the recipient to join, and checks the chat
 * against TeamChatDirectChatRules and its encryption state. It then sends the text on the live
 * timeline or hands the photo to sendPhoto. A Retry decided before the send itself stores its
 * reason in retryReasons, keyed by (admin, recipient), and each send call first clears the reason
 * stored from the previous attempt.
 */
package io.element.android.features.preferences.impl.teamchat.admin.messaging

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatDirectMessenger.Outcome
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatDirectMessenger.Reason
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatDirectMessenger.RetryReason
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.teamchat.TeamChatDirectChatRules
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import timber.log.Timber

/**
 * Its only mutable state is retryReasons, which is a concurrent map so that overlapping send calls
 * for different pairs can update it at the same time.
 */
class DefaultTeamChatDirectMessenger(
    private val matrixClientProvider: MatrixClientProvider,
) {
    // Why an admin message could not be sent on the last try, per (admin, recipient).
    val retryReasons = ConcurrentHashMap<Pair<UserId, UserId>, RetryReason>()

    // Remember why `recipientId` could not receive an admin message yet, and log it.
    private fun recordRetry(
        adminId: UserId,
        recipientId: UserId,
        reason: RetryReason,
    ) {
        // This overwrites any earlier reason for the same pair, so only the latest reason is kept.
        retryReasons[adminId to recipientId] = reason
        Timber.w("TeamChat: admin message to $recipientId not sent yet: $reason")
    }

    /**
     * The result is Failed only when a photo has no sender or the chat is known to be unencrypted.
     * Every other problem gives Retry, so the caller can try again later with the same arguments.
     */
    suspend fun send(
        adminId: UserId,
        recipientId: UserId,
        body: String,
        photo: TeamChatOutgoingPhoto?,
        photoSender: TeamChatAdminPhotoSender?,
        requireJoined: Boolean,
    ): Outcome {
        // A photo can only be sent with a media sender.
        if (photo != null && photoSender == null) {
            // The method returns before retryReasons is touched, so the reason stored by an
            // earlier attempt for this pair is kept.
            return Outcome.Failed(Reason.NoPhotoSender)
        }

        // A fresh attempt: forget the last attempt's reason.
        retryReasons.remove(adminId to recipientId)

        // On failure the onFailure block stores AccountNotOpen, and getOrElse returns Retry from
        // send itself. The cast is needed because openDirectChat only accepts a RustMatrixClient.
        val adminClient = run {
            matrixClientProvider.getOrRestore(adminId)
                .onFailure { error ->
                    Timber.w(error, "TeamChat: could not open the account to send an admin message")
                    recordRetry(adminId, recipientId, RetryReason.AccountNotOpen)
                }
        }.getOrElse { return Outcome.Retry } as RustMatrixClient
        // openDirectChat can either return null or throw. Both cases are folded into
        // ChatNotCreated. Cancellation is rethrown so that cancelling the coroutine still stops
        // send.
        val (directChat, isNew) = run {
            val opened = try {
                openDirectChat(adminClient, recipientId)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Timber.w(e, "TeamChat: could not open the direct chat with $recipientId")
                null
            }
            if (opened != null) return@run opened

            recordRetry(adminId, recipientId, RetryReason.ChatNotCreated)
            return Outcome.Retry
        }
        // use closes the room handle when the block exits, including on each early return below.
        directChat.use {
            // A chat created just now may not know its encryption or members yet.
            if (isNew) {
                // waitUntilReady returns even when it times out. A state that is still unknown is
                // caught by the rule check and the encryption check that follow.
                directChat.waitUntilReady(recipientId)
            }
            if (requireJoined) {
                // Only for a chat created just now do we wait for the recipient to join.
                val timeout = if (isNew) JOIN_WAIT else null
                if (!directChat.hasJoined(userId = recipientId, within = timeout)) {
                    recordRetry(adminId, recipientId, RetryReason.NotJoinedYet)
                    return Outcome.Retry
                }
            }

            val info = directChat.baseRoom.info()
            val member = directChat.memberState(recipientId)
            Timber.i(
                "TeamChat: admin message to $recipientId in ${directChat.baseRoom.roomId} " +
                    "(new: $isNew): direct=${info.isDirect} encrypted=${info.isEncrypted} " +
                    "joined=${info.joinedMembersCount} invited=${info.invitedMembersCount} them=$member",
            )
            // openDirectChat applies the same rule to a reused chat, passing false for the
            // new-chat flag.
            if (!TeamChatDirectChatRules.isOneToOneWith(info, member, isNew)) {
                recordRetry(adminId, recipientId, RetryReason.ChatNotReady)
                return Outcome.Retry
            }

            // Encryption may be on, off, or not known yet; an unknown state is retried later.
            return when (info.isEncrypted) {
                null -> {
                    recordRetry(adminId, recipientId, RetryReason.EncryptionNotReady)
                    Outcome.Retry
                }
                false -> {
                    // Admin messages are never sent in an unencrypted chat.
                    Timber.w("TeamChat: ${directChat.baseRoom.roomId} is not encrypted: admin message not sent")
                    Outcome.Failed(Reason.NotEncrypted)
                }
                true -> {
                    if (photo != null) {
                        // photoSender cannot be null here, because the check at the top of send
                        // returns early when a photo comes without a sender.
                        sendPhoto(directChat, body, photo, photoSender!!).also {
                            Timber.i("TeamChat: admin message to $recipientId: $it")
                        }
                    } else {
                        coroutineScope {
                            directChat.liveTimeline.sendMessage(
                                body = body,
                                htmlBody = null,
                                intentionalMentions = emptyList(),
                            ).fold(
                                onSuccess = { Outcome.Sent },
                                onFailure = { error ->
                                    Timber.w(error, "TeamChat: an admin message could not be sent")
                                    Outcome.Retry
                                },
                            )
                        }.also {
                            Timber.i("TeamChat: admin message to $recipientId: $it")
                        }
                    }
                }
            }
        }
    }

    // Reuses the encrypted one-to-one direct chat with `userId`, or creates a new one.
    // The second value tells whether the chat was created just now.
    private suspend fun openDirectChat(
        client: RustMatrixClient,
        userId: UserId,
    ): Pair<JoinedRustRoom, Boolean>? {
        // A failed lookup is treated the same as having no existing direct chat.
        val existingId = client.findDM(userId).getOrNull()
        if (existingId != null) {
            val existing = client.getJoinedRoom(existingId) as JoinedRustRoom?
            if (existing != null) {
                val info = existing.baseRoom.info()
                // isEncrypted != false accepts both true and unknown (null). An unknown state is
                // settled later in send.
                if (TeamChatDirectChatRules.isOneToOneWith(info, existing.memberState(userId), false) &&
                    existing.baseRoom.info().isEncrypted != false
                ) {
                    Timber.i("TeamChat: reusing the direct chat $existingId with $userId")
                    return existing to false
                }
            }
            // The room handle is released only when a room was found and rejected. An accepted
            // room has already been returned.
            existing?.destroy()
            Timber.w("TeamChat: the direct chat $existingId with $userId is not encrypted or not one-to-one: a new one is made")
        }

        val newId = client.createDM(userId, true).getOrElse { error ->
            Timber.w(error, "TeamChat: could not create the direct chat with $userId")
            return null
        }
        Timber.i("TeamChat: created the encrypted direct chat $newId with $userId")
        // The new chat may take a moment to show up in the room list.
        val room = client.getJoinedRoom(newId) as JoinedRustRoom?
            ?: withTimeoutOrNull(NEW_CHAT_WAIT) {
                var joined: JoinedRustRoom? = null
                while (joined == null) {
                    delay(READY_POLL)
                    joined = client.getJoinedRoom(newId) as JoinedRustRoom?
                }
                joined
            }
        if (room == null) {
            Timber.w("TeamChat: the new direct chat $newId is not in the room list yet")
        }
        return room?.let { it to true }
    }

    /**
     * The result is null when the member cannot be fetched or has no membership, which is the case
     * hasJoined and waitUntilReady keep polling on.
     */
    private suspend fun JoinedRustRoom.memberState(userId: UserId): RoomMembershipState? =
        baseRoom.getUpdatedMember(userId).getOrNull()?.membership

    // Whether `userId` has joined, waiting up to `within` for it when given.
    private suspend fun JoinedRustRoom.hasJoined(
        userId: UserId,
        within: Duration?,
    ): Boolean {
        // This fast path skips the wait whenever the recipient has already joined.
        if (memberState(userId) == RoomMembershipState.JOIN) return true
        if (within == null) return false
        // withTimeoutOrNull gives null on timeout, and the comparison with true turns that into
        // false.
        val joined = withTimeoutOrNull(within) {
            while (memberState(userId) != RoomMembershipState.JOIN) {
                delay(JOIN_POLL)
            }
            true
        } == true
        Timber.i("TeamChat: $userId ${if (joined) "joined" else "has not joined yet"} the direct chat ${baseRoom.roomId}")
        return joined
    }

    // Waits a while for the encryption state and the member list of a new chat to be known.
    private suspend fun JoinedRustRoom.waitUntilReady(userId: UserId) {
        // The room is polled every 500 ms for up to 20 seconds. The loop ends only when the
        // encryption state and the recipient's membership are both known.
        val ready = withTimeoutOrNull(NEW_CHAT_WAIT) {
            while (baseRoom.info().isEncrypted == null || memberState(userId) == null) {
                delay(READY_POLL)
            }
            true
        }
        if (ready == null) {
            Timber.w("TeamChat: the new direct chat with $userId is not ready yet (encryption or members unknown)")
        }
    }

    /**
     * The result is Sent or Retry only. A failed upload or send does not store a reason in
     * retryReasons.
     */
    private suspend fun sendPhoto(
        room: JoinedRustRoom,
        body: String,
        photo: TeamChatOutgoingPhoto,
        photoSender: TeamChatAdminPhotoSender,
    ): Outcome {
        val factory = photoSender.roomFactory
        // A new media sender is built for each photo, using the shared pre-processor and options
        // from the factory, and it targets the live timeline of this room.
        val sender = DefaultMediaSender(
            factory.preProcessor,
            room,
            Timeline.Mode.Live,
            factory.mediaOptimizationConfigProvider,
        )
        try {
            val uri = photo.uri
            val mimeType = photo.mimeType
            // A blank body sends the photo without a caption.
            val caption = body.ifBlank { null }
            val config = photoSender.optimizationConfigProvider.get()
            return sender.sendMedia(uri, mimeType, caption, mediaOptimizationConfig = config).fold(
                onSuccess = { Outcome.Sent },
                onFailure = { error ->
                    Timber.w(error, "TeamChat: an admin photo could not be sent")
                    Outcome.Retry
                },
            )
        } finally {
            // The finally block runs on success, on failure and on cancellation, so the sender is
            // always cleaned up.
            sender.cleanUp()
        }
    }

    companion object {
        private val SEND_WAIT = 30.seconds

        // How long a new direct chat may take to show up and become ready.
        private val NEW_CHAT_WAIT = 20.seconds
        private val READY_POLL = 500.milliseconds

        // How long to wait for the recipient to join a chat created just now, and how often to check.
        private val JOIN_WAIT = 2.minutes
        private val JOIN_POLL = 2.seconds
    }

    /**
     * Each call to invoke builds a new messenger with its own retryReasons map, so reasons are
     * shared only through one instance.
     */
    class MetroFactory(
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
    ) : Factory<DefaultTeamChatDirectMessenger> {
        override fun invoke(): DefaultTeamChatDirectMessenger = DefaultTeamChatDirectMessenger(matrixClientProvider.invoke())
    }
}
