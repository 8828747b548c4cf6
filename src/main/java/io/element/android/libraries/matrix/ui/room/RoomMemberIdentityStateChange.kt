package io.element.android.libraries.matrix.ui.room

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState

/** A room member as an identity change shows them: their avatar, id and name (the id's name when they set none). */
data class IdentityRoomMember(val avatarData: AvatarData, val userId: UserId, val displayNameOrDefault: String)

/** A member whose identity changed, and the [identityState] it is in now. */
data class RoomMemberIdentityStateChange(val identityRoomMember: IdentityRoomMember, val identityState: IdentityState)
