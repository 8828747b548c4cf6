package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.room.permissionsAsState

/**
 * What the own user may do to the room's events, from the room's power levels: removing others'
 * events takes the room's redact level (50 unless the room says otherwise); anyone may remove
 * their own and react.
 */
fun userEventPermissions(permissions: RoomPermissions): UserEventPermissions = UserEventPermissions(
    canRedactOwn = true,
    canRedactOther = permissions.inner.canOwnUserRedactOther(),
    canSendReaction = true,
)

/** The own user's [userEventPermissions] in [room], read again as the room changes; until read, over their own events only. */
@Composable
fun userEventPermissionsState(room: JoinedRustRoom): State<UserEventPermissions> =
    permissionsAsState(room, UserEventPermissions(canRedactOwn = true, canRedactOther = false, canSendReaction = true), ::userEventPermissions)
