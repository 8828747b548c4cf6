package io.element.android.features.share.impl

import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.core.filesafety.isTeamChatFileBlocked
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import java.util.concurrent.CancellationException

/**
 * Executes the actual share operation and returns [roomIds] when every room received the data.
 *
 *   - **Plain text:** one [Timeline.sendMessage] call per room.
 *   - **Uris:** a [DefaultMediaSender] is built for each room and every URI is sent to it,
 *     each with the shared text as caption. Rooms that are not otherwise active are destroyed afterwards.
 *
 * Throws [ShareSendBlockedException] before anything is sent if a destination is blocked,
 * rethrows a blocked-file failure once all rooms were handled, and fails if any room
 * could not receive the data.
 */
internal suspend fun SharePresenter.shareToRooms(roomIds: List<RoomId>, data: ShareIntentData): List<RoomId> {
    // Pre-flight check: if the send guard blocks any destination, refuse
    // before opening any room.
    for (roomId in roomIds) {
        val blockReason = sendGuard.blockReason(
            roomId,
            strictFreshCheck = true,
        )
        // One blocked room aborts the share for every room.
        if (blockReason != null) throw ShareSendBlockedException(blockReason)
    }

    var captured: Throwable? = null
    val results: List<Boolean>
    when (data) {
        is ShareIntentData.PlainText -> {
            results = roomIds.map { roomId ->
                val joinedRoom = getJoinedRoom(roomId)
                // A room that cannot be resolved fails on its own; the remaining rooms are still
                // sent to.
                val timeline = joinedRoom?.liveTimeline ?: return@map false
                timeline.sendMessage(
                    body = data.content,
                    htmlBody = null,
                    intentionalMentions = emptyList(),
                ).isSuccess
            }
        }
        is ShareIntentData.Uris -> {
            // With no URIs the whole share fails, whatever rooms were given.
            results = if (data.uris.isEmpty()) {
                // Nothing to share counts as a failure.
                listOf(false)
            } else {
                roomIds.map { roomId ->
                    val room = getJoinedRoom(roomId) ?: return@map false
                    val sender = DefaultMediaSender(
                        preProcessor = mediaSenderRoomFactory.preProcessor,
                        room = room,
                        Timeline.Mode.Live,
                        mediaOptimizationConfigProvider = mediaSenderRoomFactory.mediaOptimizationConfigProvider,
                    )
                    val callbackResults = data.uris.map { share ->
                        val config = mediaOptimizationConfigProvider.get()
                        val result = sender.sendMedia(
                            uri = share.uri,
                            mimeType = share.mimeType,
                            caption = data.text,
                            formattedCaption = null,
                            mediaOptimizationConfig = config,
                        )
                        val ex = result.exceptionOrNull()
                        if (ex is CancellationException) {
                            // Rethrow cancellation to avoid leaking the room that was created for this send.
                            // It might be already used, thus in that case we do not destroy it.
                            if (activeRoomsHolder.getActiveRoomMatching(matrixClient.sessionId, roomId) == null) {
                                room.destroy()
                            }
                            throw ex
                        }
                        // Remember blocked files so the failure can be rethrown after all rooms were handled.
                        if (ex != null && isTeamChatFileBlocked(ex)) {
                            captured = ex
                        }
                        result.isSuccess
                    }
                    // Rooms already active for this session belong to someone else and stay open;
                    // the same check guards the cancellation path above.
                    if (activeRoomsHolder.getActiveRoomMatching(matrixClient.sessionId, roomId) == null) {
                        room.destroy()
                    }
                    // A room counts as successful only if every URI reached it.
                    callbackResults.all { it }
                }
            }
        }
    }
    // This runs even when some rooms failed, before any failure is thrown.
    onSharedData(data)
    // Only the last blocked-file failure is kept, and it takes precedence over the generic failure
    // below, even when other rooms also failed.
    captured?.let { throw it }
    // With three rooms and one failing, two have already received the data, yet this still throws.
    return if (results.all { it }) roomIds else error("Failed to handle incoming share intent")
}
