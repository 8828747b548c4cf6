/*
 * Turns one stored room summary and a callback into a no-argument action, where a branch id chosen
 * at construction decides which event goes to the callback. Ids 0, 1 and 4 send the summary
 * itself, ids 2 and 3 wrap the whole summary in an invite event, and the rest send room-id events.
 */
package io.element.android.features.home.impl.components

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderEvent

class RoomSummaryRowLambda8 : Function0<Unit> {
    /**
     * Any value outside 0 to 8, including negatives, falls through to the remove-from-folder
     * branch.
     */
    private val classId: Int
    private val summary: RoomListRoomSummary
    private val onEvent: (Any?) -> Unit

    constructor(classId: Int, summary: RoomListRoomSummary, onEvent: (Any?) -> Unit) {
        this.classId = classId
        this.summary = summary
        this.onEvent = onEvent
    }

    override fun invoke() {
        when (this.classId) {
            0 -> {
                this.onEvent(this.summary)
            }
            1 -> {
                this.onEvent(this.summary)
            }
            2 -> {
                this.onEvent(RoomListEvent.ShowDeclineInviteMenu(this.summary))
            }
            3 -> {
                this.onEvent(RoomListEvent.AcceptInvite(this.summary))
            }
            4 -> {
                this.onEvent(this.summary)
            }
            5 -> {
                val onEvent = this.onEvent
                val roomId = this.summary.roomId
                onEvent(RoomListEvent.MarkAsRead(roomId))
            }
            6 -> {
                val onEvent2 = this.onEvent
                val roomId2 = this.summary.roomId
                onEvent2(RoomListEvent.MarkAsUnread(roomId2))
            }
            7 -> {
                val onEvent3 = this.onEvent
                val roomId3 = this.summary.roomId
                // Sends the opposite of the current favourite flag, so a favourite room yields
                // false and a non-favourite one yields true.
                val isFavorite = this.summary.isFavorite.not()
                onEvent3(RoomListEvent.SetRoomIsFavorite(roomId3, isFavorite))
            }
            8 -> {
                val onEvent4 = this.onEvent
                val roomId4 = this.summary.roomId
                onEvent4(RoomListEvent.LeaveRoom(roomId4, true))
            }
            else -> {
                val onEvent5 = this.onEvent
                val roomId5 = this.summary.roomId
                // The folder event takes the room id as its raw string value rather than the typed
                // id.
                onEvent5(TeamChatSecretFolderEvent.RemoveFromFolder(roomId5.value))
            }
        }
    }
}
