package io.element.android.features.roomdetailsedit.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/**
 * Edits the [room]'s name and topic; Save sets the changed ones in the room and goes back, or tells that they
 * could not be saved. Written from its name: the graph alone names this screen.
 */
class RoomDetailsEditNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val room: JoinedRustRoom,
) : Node(buildContext, plugins = plugins) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val scope = rememberCoroutineScope()
        val info = remember { room.info() }
        var name by remember { mutableStateOf(info.name.orEmpty()) }
        var topic by remember { mutableStateOf(info.topic.orEmpty()) }
        var failed by remember { mutableStateOf(false) }
        fun save() = scope.launch {
            val results = listOfNotNull(
                if (name != info.name.orEmpty()) room.setName(name) else null,
                if (topic != info.topic.orEmpty()) room.setTopic(topic) else null,
            )
            failed = results.any { it.isFailure }
            if (!failed) navigateUp()
        }
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.teamchat_room_details_edit)) },
                    navigationIcon = { BackButton(onClick = ::navigateUp) },
                    actions = { TextButton(text = stringResource(R.string.teamchat_room_details_edit_save), enabled = name.isNotBlank(), onClick = { save() }) },
                )
            },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                TextField(name, { name = it }, Modifier.fillMaxWidth(), label = stringResource(R.string.teamchat_room_details_edit_name), singleLine = true)
                TextField(topic, { topic = it }, Modifier.fillMaxWidth().padding(top = 12.dp), label = stringResource(R.string.teamchat_room_details_edit_topic))
                if (failed) {
                    Text(stringResource(R.string.teamchat_room_details_edit_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(top = 12.dp))
                }
            }
        }
    }
}
