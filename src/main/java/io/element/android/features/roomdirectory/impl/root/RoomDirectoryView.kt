/*
 * Draws the room directory screen from a RoomDirectoryState: a top bar with a back button, a
 * one-line search field and what the search found. The field does not keep its own text. Each edit
 * goes to the state's event sink as a Search event, and the field shows whatever query the next
 * state holds. The result area reads the state's AsyncData and shows an error, a no-results text,
 * a list of rows or nothing. A tapped row hands its RoomDescription to onResultClick.
 */
package io.element.android.features.roomdirectory.impl.root

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** The room directory screen: its top bar, the search field and the rooms found; a tapped one goes to [onResultClick]. */
@Composable
fun RoomDirectoryView(state: RoomDirectoryState, onResultClick: (RoomDescription) -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The scaffold's inner padding keeps the content clear of the top bar, and the 16 dp side
    // margin is added on top of it.
    Scaffold(modifier = modifier, topBar = { RoomDirectoryTopBar(onBack) }) { padding ->
        Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            TextField(
                value = state.query,
                onValueChange = { state.eventSink(RoomDirectoryEvent.Search(it)) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.screen_room_directory_search_title),
                singleLine = true,
            )
            RoomDirectoryContent(state, onResultClick)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomDirectoryTopBar(onBack: () -> Unit, modifier: Modifier = Modifier) {
    TopAppBar(
        title = { Text(stringResource(R.string.screen_room_directory_title)) },
        modifier = modifier,
        navigationIcon = { BackButton(onClick = onBack) },
    )
}

/** The rooms found, or why there are none. */
@Composable
fun RoomDirectoryContent(state: RoomDirectoryState, onResultClick: (RoomDescription) -> Unit, modifier: Modifier = Modifier) {
    // Only a failure or a success draws anything; every other AsyncData case falls to else and
    // leaves the area empty.
    when (val found = state.roomDescriptions) {
        is AsyncData.Failure -> Text(stringResource(R.string.screen_room_directory_search_error), modifier = modifier)
        is AsyncData.Success -> if (found.data.isEmpty()) {
            Text(stringResource(R.string.screen_room_directory_no_results), modifier = modifier)
        } else {
            LazyColumn(modifier = modifier) {
                // Rows are keyed by room id, so Compose keeps each row with its room when the
                // results change. Ids in one result list must differ, because LazyColumn rejects a
                // repeated key.
                items(found.data, key = { it.roomId.value }) { room -> RoomDirectoryRoomRow(room, onClick = { onResultClick(room) }) }
            }
        }
        else -> Unit
    }
}

/** A room of the directory: its name (else its address or id), topic and member count. */
@Composable
fun RoomDirectoryRoomRow(roomDescription: RoomDescription, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp)) {
        // Falls back in order: the name, then the alias, then the room id. A room with neither a
        // name nor an alias still shows its id.
        Text(roomDescription.name ?: roomDescription.alias?.value ?: roomDescription.roomId.value)
        roomDescription.topic?.let { Text(it) }
        val members = roomDescription.numberOfMembers.toInt()
        // The count both picks the plural form and fills in the number, for example 1 member and
        // 12 members.
        Text(pluralStringResource(R.plurals.screen_room_directory_members, members, members))
    }
}
