package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.createroom.impl.addpeople.UserRow
import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.TextField

/**
 * How the room screens show inviting people: the search, the picked people and the suggestions (or the search's
 * finds), each picked or dropped by a tap, the modal for picked people the server knows nothing of, and a failed sending.
 * The screen that embeds it sends [InvitePeopleEvent.SendInvites]. Written from its name and the state.
 */
class DefaultInvitePeopleRenderer {
    @Composable
    fun Render(state: DefaultInvitePeopleState, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            TextField(
                value = state.searchQuery,
                onValueChange = { state.eventSink(DefaultInvitePeopleEvent.UpdateSearchQuery(it)) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.teamchat_create_room_search_people),
                singleLine = true,
            )
            // The search's finds come after the picked people; without a search, the suggestions do.
            val others = if (state.searchQuery.isNotBlank()) state.searchResults else state.suggestions
            LazyColumn {
                items(state.selectedUsers + others.filter { other -> state.selectedUsers.none { it.userId == other.userId } }, key = { it.userId.value }) { user ->
                    UserRow(user, selected = user in state.selectedUsers) { state.eventSink(DefaultInvitePeopleEvent.ToggleUser(user)) }
                }
            }
        }
        if (state.unknownUsers.isNotEmpty()) {
            ConfirmationDialog(
                content = stringResource(R.string.teamchat_invite_people_unknown_users, state.unknownUsers.joinToString { it.userId.value }),
                onSubmitClick = { state.eventSink(InvitePeopleEvent.SendInvites) },
                onDismiss = { state.eventSink(DefaultInvitePeopleEvent.RemoveUnknownUsers) },
                submitText = stringResource(R.string.teamchat_invite_people_invite_anyway),
                cancelText = stringResource(R.string.teamchat_invite_people_remove_unknown),
            )
        }
        if (state.sendInvitesAction is AsyncAction.Failure) {
            ErrorDialog(content = stringResource(R.string.teamchat_invite_people_failed), onSubmit = { state.eventSink(InvitePeopleEvent.ClearError) })
        }
    }

    object MetroFactory : Factory<DefaultInvitePeopleRenderer> {
        override fun invoke(): DefaultInvitePeopleRenderer = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultInvitePeopleRenderer = DefaultInvitePeopleRenderer()
    }
}
