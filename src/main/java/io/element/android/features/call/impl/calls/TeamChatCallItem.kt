/*
 * Holds one call row as it is shown on screen, with time and duration already formatted as
 * strings. A CallAgain event carries the whole item back.
 */
package io.element.android.features.call.impl.calls

import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.libraries.designsystem.components.avatar.AvatarData

data class TeamChatCallItem(
    val id: String,
    val roomId: String,
    val name: String?,
    val avatarData: AvatarData,
    val kind: TeamChatCallKind,
    val isAudio: Boolean,
    val time: String,
    val duration: String?,
    val canCall: Boolean,
)
