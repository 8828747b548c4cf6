package io.element.android.libraries.matrix.ui.room

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.produceState
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/**
 * What the own user may do in [room], as [mapper] reads it from the room's permissions: [default] until they are read
 * (or when they can't be), read again whenever the room's info changes.
 */
@Composable
fun <T> permissionsAsState(room: JoinedRustRoom, default: T, mapper: (RoomPermissions) -> T): State<T> {
    val roomInfo = room.baseRoom.roomInfoFlow.collectAsState()
    return produceState(default, roomInfo.value) {
        value = room.baseRoom.roomPermissions().getOrNull()?.use(mapper) ?: default
    }
}
