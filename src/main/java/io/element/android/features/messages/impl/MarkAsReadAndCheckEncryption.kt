/*
 * On the IO dispatcher, clears the room's unread flag and asks the room to refresh its encryption
 * state, but only while the observed RoomInfo has none yet. The presenter supplies both the room
 * and the dispatchers.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.room.RoomInfo
import kotlinx.coroutines.withContext

internal class MarkAsReadAndCheckEncryption(
    private val presenter: MessagesPresenter,
    private val roomInfo: MutableState<RoomInfo>,
) {
    suspend operator fun invoke() {
        withContext(presenter.dispatchers.io) {
            val room = presenter.room
            room.baseRoom.setUnreadFlag(false)
            // Only ask for the encryption state when it is not known yet
            if (roomInfo.value.isEncrypted == null) {
                room.baseRoom.getUpdatedIsEncrypted()
            }
        }
    }
}
