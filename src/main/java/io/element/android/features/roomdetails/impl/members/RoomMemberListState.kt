package io.element.android.features.roomdetails.impl.members

import androidx.compose.foundation.text.input.TextFieldState
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.room.RoomMember
import kotlinx.collections.immutable.ImmutableList

/**
 * A room's members: those in it, those invited and those banned, the ones the search keeps, and moderating one;
 * [canInvite] when the user's power level lets them invite.
 */
data class RoomMemberListState(
    val roomMembers: AsyncData<RoomMembers>,
    val filteredRoomMembers: AsyncData<RoomMembers>,
    val searchQuery: TextFieldState,
    val canInvite: Boolean,
    val selectedSection: SelectedSection,
    val moderationState: InternalRoomMemberModerationState,
    val eventSink: (RoomMemberListEvent) -> Unit,
) {
    /** The banned ones are shown only while there are some. */
    val showBannedSection: Boolean get() = roomMembers.dataOrNull()?.banned?.isNotEmpty() == true
}

/** The members by membership, each list by role (admins first), then by name. */
data class RoomMembers(
    val joined: ImmutableList<RoomMember>,
    val invited: ImmutableList<RoomMember>,
    val banned: ImmutableList<RoomMember>,
)

enum class SelectedSection {
    MEMBERS,
    BANNED,
}

sealed interface RoomMemberListEvent {
    data class ChangeSelectedSection(val section: SelectedSection) : RoomMemberListEvent

    /** Shows what the own user may do about [member]. */
    data class RoomMemberSelected(val member: RoomMember) : RoomMemberListEvent
}
