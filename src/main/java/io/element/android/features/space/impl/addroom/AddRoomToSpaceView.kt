/*
 * Draws the add-rooms screen from AddRoomToSpaceState and sends every user action back through its
 * eventSink, changing no state itself. The top bar's save button is enabled only while at least
 * one room is picked, and it shows progress while saving. A Success save action calls
 * onRoomsAdded, and a Failure one shows an error dialog whose dismissal clears it. Each found room
 * is drawn by AddRoomToSpaceRow, whose tap toggles the pick.
 */
package io.element.android.features.space.impl.addroom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.space.impl.root.SpaceViewLambda5
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.RoomInfo

/** The rooms to add to a space, searched by name and picked by a tap; [onRoomsAdded] is told once they were added. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddRoomToSpaceView(
    state: AddRoomToSpaceState,
    onBackClick: () -> Unit,
    onRoomsAdded: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on the save action, so onRoomsAdded runs once each time it changes to Success, not on
    // every recomposition.
    LaunchedEffect(state.saveAction) {
        if (state.saveAction is AsyncAction.Success) onRoomsAdded()
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_space_add_rooms)) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = {
                    TextButton(
                        text = stringResource(R.string.teamchat_space_add_rooms_save),
                        enabled = state.selectedRoomIds.isNotEmpty(),
                        showProgress = state.saveAction is AsyncAction.Loading,
                        onClick = { state.eventSink(AddRoomToSpaceEvent.Save) },
                    )
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(horizontal = 16.dp)) {
            // The query is held by the presenter: each keystroke goes out as UpdateSearchQuery and
            // comes back as searchQuery, which reruns the search.
            TextField(
                value = state.searchQuery,
                onValueChange = { state.eventSink(AddRoomToSpaceEvent.UpdateSearchQuery(it)) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.teamchat_space_add_rooms_search),
                singleLine = true,
            )
            @Suppress("UNCHECKED_CAST")
            LazyColumn(content = SpaceViewLambda5(17, state.rooms, state) as LazyListScope.() -> Unit)
        }
    }
    // Shown for as long as the save action is Failure. Confirming sends ClearSaveAction, which
    // resets the action and removes the dialog, leaving the picks in place for another try.
    if (state.saveAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_space_add_rooms_failed),
            onSubmit = { state.eventSink(AddRoomToSpaceEvent.ClearSaveAction) },
        )
    }
}

/** One room that may be added to the space: its name, and a check mark once it is picked; a tap picks or drops it. */
@Composable
fun AddRoomToSpaceRow(room: RoomInfo, state: AddRoomToSpaceState) {
    // The whole row is the tap target. Because clickable comes before padding, the 12dp vertical
    // padding is part of the area that toggles the pick.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { state.eventSink(AddRoomToSpaceEvent.ToggleRoom(room.id)) }.padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Falls back to the room id for an unnamed room, the same text the search matches against.
        // weight(1f) pushes the check mark to the end of the row.
        Text(room.name ?: room.id.value, style = ElementTheme.typography.fontBodyLgMedium, modifier = Modifier.weight(1f))
        // The check mark follows the presenter's selection, so it appears only once ToggleRoom has
        // come back as new state.
        if (room.id in state.selectedRoomIds) {
            Icon(imageVector = CompoundIcons.Check(), contentDescription = stringResource(R.string.teamchat_space_add_rooms_picked))
        }
    }
}
