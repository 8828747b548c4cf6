package io.element.android.features.roomaliasresolver.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Finds the room a room address ([Inputs.roomAlias]) names and hands its id to the [Callback]; an address no room
 * holds, or a failed look-up, is told and can be tried again. Written from its name and the room flow's
 * Resolving step.
 */
class RoomAliasResolverNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val client: RustMatrixClient,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val roomAlias: RoomAlias) : NodeInputs

    interface Callback : Plugin {
        fun onAliasResolved(roomId: RoomId)
    }

    private val roomAlias = inputs<Inputs>().roomAlias
    private val callbacks = plugins<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        var attempt by remember { mutableIntStateOf(0) }
        var failed by remember { mutableStateOf(false) }
        LaunchedEffect(attempt) {
            failed = false
            val roomId = client.resolveRoomAlias(roomAlias).getOrNull()
            if (roomId != null) callbacks.forEach { it.onAliasResolved(roomId) } else failed = true
        }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(roomAlias.value) }, navigationIcon = { BackButton(onClick = ::navigateUp) }) },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                if (failed) {
                    Text(stringResource(R.string.teamchat_room_alias_not_found), color = ElementTheme.colors.textCriticalPrimary)
                    TextButton(text = stringResource(R.string.teamchat_room_alias_retry), onClick = { attempt++ })
                } else {
                    Text(stringResource(R.string.teamchat_room_alias_resolving), color = ElementTheme.colors.textSecondary)
                }
            }
        }
    }
}
