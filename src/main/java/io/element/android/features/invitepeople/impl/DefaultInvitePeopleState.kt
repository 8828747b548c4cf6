package io.element.android.features.invitepeople.impl

import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.collections.immutable.ImmutableList

/** Inviting people into a room: whom the app suggests, whom the user picked, and the sending. */
data class DefaultInvitePeopleState(
    /** People the user has direct chats with who are not in the room yet. */
    val suggestions: ImmutableList<MatrixUser>,
    /** The search for people by name or user id, and whom it finds (never a member of the room). */
    val searchQuery: String,
    val searchResults: ImmutableList<MatrixUser>,
    val isSearchActive: Boolean,
    val selectedUsers: ImmutableList<MatrixUser>,
    val sendInvitesAction: AsyncAction<Unit>,
    /** Picked users the server knows no profile of, shown in a modal before anything is sent. */
    val unknownUsers: ImmutableList<MatrixUser>,
    val eventSink: (InvitePeopleEvent) -> Unit,
) {
    val canInvite: Boolean get() = selectedUsers.isNotEmpty() && sendInvitesAction !is AsyncAction.Loading
}

sealed interface DefaultInvitePeopleEvent : InvitePeopleEvent {
    /** Picks the user, or drops them when already picked. */
    data class ToggleUser(val user: MatrixUser) : DefaultInvitePeopleEvent

    data class UpdateSearchQuery(val query: String) : DefaultInvitePeopleEvent

    data class OnSearchActiveChanged(val active: Boolean) : DefaultInvitePeopleEvent

    /** Closes the unknown-users modal without sending. */
    data object DismissUnknownUsersModal : DefaultInvitePeopleEvent

    /** Drops the unknown users from the picked ones and closes the modal. */
    data object RemoveUnknownUsers : DefaultInvitePeopleEvent
}
