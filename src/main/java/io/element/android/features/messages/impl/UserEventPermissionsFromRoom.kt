package io.element.android.features.messages.impl

import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions

/**
 * What the own user may do to the room's events, from the room's power levels: removing others'
 * events takes the moderator level, the one that also removes members (50 unless the room says
 * otherwise, as for redactions); anyone may remove their own and react.
 */
fun userEventPermissions(permissions: RoomPermissions): UserEventPermissions = UserEventPermissions(
    canRedactOwn = true,
    canRedactOther = permissions.inner.canOwnUserKick(),
    canSendReaction = true,
)
