/*
 * Hosts the leave-space screen. It builds its presenter from the given space room and a space room
 * list made here for that room, draws the presenter's state, and turns a successful leave into
 * onSpaceLeft calls on the Callback plugins. The list shows the space's joined rooms with
 * checkboxes, the button starts leaving, and a failure opens an error dialog that clears the error
 * when dismissed. MetroFactory casts its providers' values to the constructor's types.
 */
package io.element.android.features.space.impl.leave

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList

/**
 * Leaving the space [room]: its rooms the user is in, each to be left with it when ticked, and the button that
 * leaves; [Callback] hears once the space was left.
 */
class LeaveSpaceNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    matrixClient: RustMatrixClient,
    room: JoinedRustRoom,
    presenterFactory: LeaveSpacePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * Implemented by a parent as a plugin. Every plugin of this type is told, so more than one may
     * react.
     */
    interface Callback : Plugin {
        fun onSpaceLeft()
    }

    /**
     * Built once with the node, so the room list and the presenter live as long as the node does.
     * This list's rooms, filtered to joined ones, fill the screen.
     */
    private val presenter = presenterFactory.create(room, RustSpaceRoomList(matrixClient, room.roomId))

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on the leave action, so the callbacks run once when it becomes Success rather than
        // on every recomposition.
        LaunchedEffect(state.leaveAction) {
            if (state.leaveAction is AsyncAction.Success) plugins.filterIsInstance<Callback>().forEach { it.onSpaceLeft() }
        }
        BackScaffold(
            title = stringResource(R.string.teamchat_space_leave_title, state.spaceName.orEmpty()),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).padding(horizontal = 16.dp)) {
                // The heading is shown only when there are rooms to choose from; with none, the
                // screen has just the button.
                if (state.rooms.isNotEmpty()) Text(stringResource(R.string.teamchat_space_leave_rooms))
                // weight(1f) gives the list the height left over, which keeps the button below it
                // at the bottom of the column.
                LazyColumn(Modifier.weight(1f)) {
                    // Keyed by room id so rows keep their identity when the space's list changes.
                    items(state.rooms, key = { it.roomId.value }) { room ->
                        Row(
                            Modifier.fillMaxWidth().clickable { state.eventSink(LeaveSpaceEvent.ToggleRoom(room.roomId)) }.padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onCheckedChange is null, so the checkbox only shows the pick; the
                            // row's click is what sends ToggleRoom.
                            Checkbox(checked = room.roomId in state.selectedRoomIds, onCheckedChange = null)
                            Text(room.displayName, modifier = Modifier.padding(start = 12.dp))
                        }
                    }
                }
                // Never disabled: with nothing ticked, Leave leaves only the space.
                Button(
                    text = stringResource(R.string.teamchat_space_leave),
                    showProgress = state.leaveAction is AsyncAction.Loading,
                    onClick = { state.eventSink(LeaveSpaceEvent.Leave) },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                )
            }
        }
        if (state.leaveAction is AsyncAction.Failure) {
            ErrorDialog(content = stringResource(R.string.teamchat_space_leave_failed), onSubmit = { state.eventSink(LeaveSpaceEvent.ClearError) })
        }
    }

    /** Metro's factory in the form the space graph's node factory reads: the client, the space and the presenter's factory. */
    class MetroFactory(
        @JvmField val matrixClient: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LeaveSpaceNode = LeaveSpaceNode(
            buildContext,
            plugins,
            matrixClient() as RustMatrixClient,
            room() as JoinedRustRoom,
            presenterFactory() as LeaveSpacePresenter.Factory,
        )
    }
}
