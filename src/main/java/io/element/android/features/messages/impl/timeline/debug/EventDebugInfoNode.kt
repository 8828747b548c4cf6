/*
 * A navigation node that shows a debug screen for one timeline event. The event's id and its debug
 * info are passed in as Inputs when the node is built. The view lays out a title, the event id and
 * the event's original JSON in one scrolling column. A missing id or missing JSON is replaced by a
 * string resource, so the screen never shows an empty line.
 */
package io.element.android.features.messages.impl.timeline.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.item.event.TimelineItemDebugInfo

/** The debug screen of one timeline event: its id and the event as the server sent it. */
class EventDebugInfoNode(buildContext: BuildContext, plugins: List<Plugin>) : Node(buildContext, plugins = plugins) {
    /**
     * A null eventId is allowed and shows a placeholder string instead of an id.
     */
    data class Inputs(val eventId: EventId?, val timelineItemDebugInfo: TimelineItemDebugInfo) : NodeInputs

    private val inputs = inputs<Inputs>()

    @Composable
    override fun View(modifier: Modifier) {
        // The scroll comes before the padding, so the 16dp padding scrolls with the text; long
        // JSON can run past the screen. The three texts are spaced 8dp apart.
        Column(
            modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = stringResource(R.string.teamchat_event_debug_info_title), style = ElementTheme.typography.fontHeadingSmMedium)
            Text(text = inputs.eventId?.value ?: stringResource(R.string.teamchat_event_debug_info_not_sent), style = ElementTheme.typography.fontBodyMdMedium)
            // Set in monospace so every character of the JSON takes the same width; null JSON
            // shows a placeholder.
            Text(
                text = inputs.timelineItemDebugInfo.originalJson ?: stringResource(R.string.teamchat_event_debug_info_no_json),
                style = ElementTheme.typography.fontBodySmRegular.copy(fontFamily = FontFamily.Monospace),
            )
        }
    }
}
