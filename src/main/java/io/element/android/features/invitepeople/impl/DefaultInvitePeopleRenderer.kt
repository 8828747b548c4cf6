package io.element.android.features.invitepeople.impl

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

/**
 * How the room screens show inviting people: the picked people and the suggestions, each picked or
 * dropped by a tap, the modal for picked people the server knows nothing of, and a failed sending.
 * The screen that embeds it sends [InvitePeopleEvent.SendInvites]. Written from its name and the state.
 */
class DefaultInvitePeopleRenderer {
    @Composable
    fun Render(state: DefaultInvitePeopleState, modifier: Modifier = Modifier) {
        LazyColumn(modifier = modifier) {
            items(state.selectedUsers + state.suggestions.filter { it !in state.selectedUsers }, key = { it.userId.value }) { user ->
                UserRow(user, selected = user in state.selectedUsers) { state.eventSink(DefaultInvitePeopleEvent.ToggleUser(user)) }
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
