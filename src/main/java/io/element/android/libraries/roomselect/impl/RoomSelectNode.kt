/*
 * Shows the chat picker as a node: each composition asks the presenter for its state, narrows that
 * state's chats by the query typed into the search field, and draws a row with a checkbox for each
 * one. A tap on a row or on its checkbox sends a toggle event to the presenter, and the list's
 * scroll position is reported back as the range of chat indexes on screen. Back tells every
 * callback plugin to cancel. Done is enabled only while a chat is checked, and it hands the
 * checked room ids to every callback.
 */
package io.element.android.libraries.roomselect.impl

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint

/** The chat picker: a search, the chats with a check each, and Done, which hands the checked ones to the [RoomSelectEntryPoint.Callback]. */
class RoomSelectNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: RoomSelectPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * Only the params' mode is read, once, when the presenter is built.
     */
    data class Inputs(val params: RoomSelectEntryPoint.Params) : NodeInputs

    /**
     * Built once, when the node is constructed, so the presenter lives as long as the node while
     * View calls present() at each recomposition.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().params.mode)
    /**
     * The node's plugins that implement the callback; when there are none, Back and Done do
     * nothing.
     */
    private val callbacks = plugins<RoomSelectEntryPoint.Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Saved across configuration changes; the query stays in the view and never reaches the
        // presenter.
        var query by rememberSaveable { mutableStateOf("") }
        // Recomputed from the presenter's selection at each composition; both Done and the
        // checkboxes read it.
        val selectedRoomIds = state.selectedRooms.map { it.roomId }
        val listState = rememberLazyListState()
        // Lets the long-lived effect below always call the latest sink without being restarted.
        val eventSink by rememberUpdatedState(state.eventSink)
        // Keyed on the list state, so it runs once for the composition. Example: list items 0 to 5
        // on screen become chats 0 to 4 (the field is item 0), so UpdateVisibleRange(0..4) is
        // sent; an empty result sends nothing.
        LaunchedEffect(listState) {
            // The first item is the search field; the chats follow it.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.index - 1 }.filter { it >= 0 } }
                .collect { shown -> if (shown.isNotEmpty()) eventSink(RoomSelectEvent.UpdateVisibleRange(shown.first()..shown.last())) }
        }
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.teamchat_room_select_title)) },
                    navigationIcon = { BackButton(onClick = { callbacks.forEach { it.onCancel() } }) },
                    actions = {
                        TextButton(
                            text = stringResource(R.string.teamchat_room_select_done),
                            enabled = selectedRoomIds.isNotEmpty(),
                            onClick = { callbacks.forEach { it.onRoomSelected(selectedRoomIds) } },
                        )
                    },
                )
            },
        ) { padding ->
            LazyColumn(Modifier.padding(padding).fillMaxWidth(), state = listState) {
                // The search field is item 0, which is why the visible indexes above are shifted
                // down by one.
                item {
                    TextField(
                        value = query,
                        onValueChange = { query = it },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        placeholder = stringResource(R.string.teamchat_room_select_search),
                        singleLine = true,
                    )
                }
                // A blank query keeps every chat; otherwise the trimmed query must appear,
                // ignoring case, in the name, or in the room id when there is no name. Example: "
                // ops " matches "DevOps".
                val rooms = state.rooms.filter { query.isBlank() || (it.name ?: it.roomId.value).contains(query.trim(), ignoreCase = true) }
                // Rows are keyed by room id, which LazyColumn requires to be unique, so rows keep
                // their state when the filter changes.
                items(rooms, key = { it.roomId.value }) { room ->
                    val toggle = { state.eventSink(RoomSelectEvent.ToggleSelectedRoom(room)) }
                    // The whole row toggles, the same as the checkbox does.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 16.dp, vertical = 4.dp),
                    ) {
                        // Shows the same text the search matches against.
                        Text(room.name ?: room.roomId.value, modifier = Modifier.weight(1f))
                        // A blocked chat can't be checked, but one that is already checked stays
                        // enabled so it can be unchecked.
                        Checkbox(
                            checked = room.roomId in selectedRoomIds,
                            onCheckedChange = { toggle() },
                            enabled = room.roomId !in state.blockedRooms || room.roomId in selectedRoomIds,
                        )
                    }
                }
            }
        }
    }

    /** Metro's factory in the form the graph calls: the presenter's factory. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        /**
         * The provider is read at each create call and its result cast to the presenter's factory.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomSelectNode =
            RoomSelectNode(buildContext, plugins, presenterFactory() as RoomSelectPresenter.Factory)
    }
}
