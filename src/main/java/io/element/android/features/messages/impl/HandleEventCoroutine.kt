/*
 * Runs the suspending work behind several message-screen events. It reads the room, services and
 * navigator from the shared MessagesPresenter. MessagesEventHandler builds a fresh instance for
 * each event it hands over and launches the call in a scope it chooses. Failures of the stop,
 * notice and latest-id calls are logged here rather than returned.
 */
package io.element.android.features.messages.impl

import app.teamchat.android.R
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import kotlinx.coroutines.launch
import timber.log.Timber

internal class HandleEventCoroutine(private val presenter: MessagesPresenter) {
    suspend fun stopLiveLocationShare() {
        val room = presenter.room
        presenter.liveLocationShareManager.stopShare(room.baseRoom.roomId)
            .onFailure { error ->
                Timber.e(
                    error,
                    "Failed to stop live location share for roomId=" + room.baseRoom.roomId
                )
                // A failed stop is logged and also shown to the user as a generic error snackbar,
                // while success shows nothing.
                presenter.snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
            }
    }

    suspend fun sendScreenshotNotice() {
        // Sends a raw message event whose content is a notice carrying an extra custom flag, and a
        // failure is only logged as a warning, so the user gets no feedback.
        presenter.room.sendRaw(
            "m.room.message",
            "{\"msgtype\":\"m.notice\",\"body\":\"📸 took a screenshot\",\"app.teamchat.screenshot\":true}",
        ).onFailure { error ->
            Timber.w(error, "TeamChat: could not send the screenshot notice")
        }
    }

    suspend fun markAsFullyReadAndExit() {
        val eventId = presenter.room.liveTimeline.getLatestEventId()
            .onFailure { error ->
                Timber.w(error, "Failed to get latest event id to mark as fully read")
            }
            .getOrNull()
        // When the id lookup fails, marking is skipped but the screen still closes.
        if (eventId != null) {
            // This is launched on the session scope and not awaited, so close() below runs without
            // waiting for the read marker.
            presenter.sessionCoroutineScope.launch {
                presenter.markAsFullyRead(eventId)
            }
        }
        presenter.navigator.close()
    }

    suspend fun paginateThreads() {
        presenter.room.threadsListService.paginate()
    }
}
