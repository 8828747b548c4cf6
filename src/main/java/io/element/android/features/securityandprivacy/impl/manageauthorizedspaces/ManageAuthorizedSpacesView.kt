package io.element.android.features.securityandprivacy.impl.manageauthorizedspaces

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** The user's spaces, each ticked when its members may join the room; Done applies the pick, back cancels it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageAuthorizedSpacesView(state: ManageAuthorizedSpacesState, modifier: Modifier = Modifier) {
    // Going back cancels the pick, so the screen that waits for it goes on.
    BackHandler { state.eventSink(ManageAuthorizedSpacesEvent.Cancel) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_security_privacy_authorized_spaces)) },
                navigationIcon = { BackButton(onClick = { state.eventSink(ManageAuthorizedSpacesEvent.Cancel) }) },
                actions = {
                    TextButton(
                        text = stringResource(R.string.teamchat_security_privacy_authorized_spaces_done),
                        onClick = { state.eventSink(ManageAuthorizedSpacesEvent.Done) },
                    )
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            items(state.spaces, key = { it.roomId.value }) { space ->
                Row(
                    Modifier.fillMaxWidth().clickable { state.eventSink(ManageAuthorizedSpacesEvent.ToggleSpace(space.roomId)) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = space.roomId in state.selectedSpaceIds, onCheckedChange = null)
                    Text(space.displayName, modifier = Modifier.padding(start = 12.dp))
                }
            }
        }
    }
}
