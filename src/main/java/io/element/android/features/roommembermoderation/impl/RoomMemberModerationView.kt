package io.element.android.features.roommembermoderation.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.ProgressDialog

/** The moderation action of [state] under way: a progress dialog while the member is being removed. */
@Composable
fun RoomMemberAsyncActions(state: InternalRoomMemberModerationState, modifier: Modifier) {
    if (state.kickAction is AsyncAction.Loading) ProgressDialog(modifier)
}
