/*
 * Draws the member moderation dialog from an InternalRoomMemberModerationState that the presenter
 * owns; the dialog only sends events back through the state's sink. No dialog shows while no user
 * is picked, so clearing the selected user is what closes it. Tapping outside and the close button
 * both send Dismiss, and the remove button sends KickUser.
 */
package io.element.android.features.roommembermoderation.impl

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent
import io.element.android.libraries.architecture.AsyncAction

/**
 * Shows the member moderation sheet's state where a room screen puts it: for the member picked, their removal from
 * the room when the own user may remove them, and what came of it.
 */
class DefaultRoomMemberModerationRenderer {
    @Composable
    fun Render(state: InternalRoomMemberModerationState, modifier: Modifier = Modifier) {
        // With no user picked, the function returns before drawing any dialog.
        val user = state.selectedUser ?: return
        val dismiss = { state.eventSink(RoomMemberModerationEvent.Dismiss) }
        AlertDialog(
            modifier = modifier,
            onDismissRequest = dismiss,
            title = { Text(user.displayName ?: user.userId.value) },
            text = {
                Text(
                    when {
                        // A failed removal is checked first, so its message replaces the removal
                        // text even while canKick is still true.
                        state.kickAction is AsyncAction.Failure -> stringResource(R.string.teamchat_member_moderation_remove_failed)
                        state.canKick -> stringResource(R.string.teamchat_member_moderation_remove_text)
                        else -> stringResource(R.string.teamchat_member_moderation_no_actions)
                    },
                )
            },
            confirmButton = {
                if (state.canKick) {
                    // Disabled while a removal is loading, so a second tap cannot send another
                    // KickUser; the presenter checks the same thing.
                    TextButton(onClick = { state.eventSink(RoomMemberModerationEvent.KickUser) }, enabled = state.kickAction != AsyncAction.Loading) {
                        Text(stringResource(R.string.teamchat_member_moderation_remove))
                    }
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.teamchat_member_moderation_close)) } },
        )
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory : Factory<DefaultRoomMemberModerationRenderer> {
        /**
         * Each call makes a new renderer, while INSTANCE is the single factory object that callers
         * share.
         */
        override fun invoke() = DefaultRoomMemberModerationRenderer()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
