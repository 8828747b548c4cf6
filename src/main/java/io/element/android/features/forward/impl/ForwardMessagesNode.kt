package io.element.android.features.forward.impl

import androidx.compose.foundation.clickable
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
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Forwarding a message: the session's other rooms to pick from, and Send; once sent, the [Callback] hears which
 * rooms got it.
 */
class ForwardMessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ForwardMessagesPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onForwarded(roomIds: List<RoomId>)
    }

    private val callbacks = plugins<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LaunchedEffect(state.forwardAction) {
            if (state.forwardAction is AsyncAction.Success) callbacks.forEach { it.onForwarded(state.selectedRoomIds.toList()) }
        }
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.teamchat_forward_title)) },
                    navigationIcon = { BackButton(onClick = ::navigateUp) },
                    actions = {
                        TextButton(
                            text = stringResource(R.string.teamchat_forward_send),
                            onClick = { state.eventSink(ForwardMessagesEvent.Forward) },
                            enabled = state.selectedRoomIds.isNotEmpty(),
                            showProgress = state.forwardAction == AsyncAction.Loading,
                        )
                    },
                )
            },
        ) { padding ->
            LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
                items(state.rooms, key = { it.roomId.value }) { room ->
                    val toggle = { state.eventSink(ForwardMessagesEvent.ToggleRoom(room.roomId)) }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 16.dp, vertical = 4.dp),
                    ) {
                        Text(room.info.name ?: room.roomId.value, modifier = Modifier.weight(1f))
                        Checkbox(checked = room.roomId in state.selectedRoomIds, onCheckedChange = { toggle() })
                    }
                }
            }
        }
        if (state.forwardAction is AsyncAction.Failure) {
            ErrorDialog(content = stringResource(R.string.common_error), onSubmit = { state.eventSink(ForwardMessagesEvent.ClearError) })
        }
    }
}
