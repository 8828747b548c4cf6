/*
 * The naming step. The node builds its presenter from the UserListDataStore passed in as Inputs
 * and draws ConfigureRoomView with the presenter's state. The view turns the state's
 * createRoomAction into three results: a progress indicator on the Create button while Loading, an
 * error dialog on Failure, and one onCreated call on Success. The node passes the room id from
 * that call to each Callback plugin.
 */
package io.element.android.features.createroom.impl.configureroom

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.startchat.impl.userlist.UserListDataStore
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.services.analytics.api.AnalyticsService

/** Names the new room and creates it with the people picked; [Callback] hears of the room made. */
class ConfigureRoomNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ConfigureRoomPresenter.Factory,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Looked up among the node's plugins; CreateRoomFlowNode passes the id on to its own
     * callbacks.
     */
    interface Callback : Plugin {
        fun onCreateRoomSuccess(roomId: RoomId)
    }

    /** The flow's store of the people picked before. */
    data class Inputs(val userListDataStore: UserListDataStore) : NodeInputs

    /**
     * The node must be created with Inputs among its plugins, as CreateRoomFlowNode does. The
     * presenter and the flow then work on the same store.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().userListDataStore)

    /**
     * Keeps providers only; they are resolved and cast each time a node is created.
     */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
    ) {
        // A provider yielding another type fails with a ClassCastException here.
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ConfigureRoomNode = ConfigureRoomNode(
            buildContext,
            plugins,
            presenterFactory() as ConfigureRoomPresenter.Factory,
            analyticsService() as AnalyticsService,
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // present runs on each recomposition, and the view redraws from the state it returns.
        ConfigureRoomView(
            state = presenter.present(),
            onCreated = { roomId -> plugins.filterIsInstance<Callback>().forEach { it.onCreateRoomSuccess(roomId) } },
            modifier = modifier,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConfigureRoomView(state: ConfigureRoomState, onCreated: (RoomId) -> Unit, modifier: Modifier = Modifier) {
    // Read once so every branch below sees the same value.
    val action = state.createRoomAction
    if (action is AsyncAction.Success) {
        // Keyed on the action, the effect runs once per Success value, not on every recomposition.
        // A later Success with another room id would run it again.
        LaunchedEffect(action) { onCreated(action.data) }
    }
    // The Scaffold is drawn in every state. The error dialog is added over it rather than
    // replacing it.
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text(stringResource(R.string.teamchat_create_room_title)) }) },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
            // Name edits go through the sink. The Create button's enabled state follows the name
            // that comes back.
            TextField(
                value = state.roomName,
                onValueChange = { state.eventSink(ConfigureRoomEvent.RoomNameChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.teamchat_create_room_name),
                singleLine = true,
            )
            // Names are joined with the default ", " separator, with the user id for anyone
            // without a display name. Example: Ann and @bob:server show as "Ann, @bob:server". An
            // empty selection shows an empty list.
            Text(
                text = stringResource(R.string.teamchat_create_room_invitees, state.invitees.joinToString { it.displayName ?: it.userId.value }),
                modifier = Modifier.padding(vertical = 16.dp),
                color = ElementTheme.colors.textSecondary,
            )
            // The button is disabled while the name is blank or a creation is loading. The loading
            // case also shows progress.
            Button(
                text = stringResource(R.string.teamchat_create_room_create),
                onClick = { state.eventSink(ConfigureRoomEvent.CreateRoom) },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.isCreateButtonEnabled,
                showProgress = action is AsyncAction.Loading,
            )
        }
    }
    // Submitting the dialog sends CancelCreateRoom. That resets the action to Uninitialized, which
    // closes the dialog and lets Create be pressed again.
    if (action is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_create_room_failed),
            onSubmit = { state.eventSink(ConfigureRoomEvent.CancelCreateRoom) },
        )
    }
}
