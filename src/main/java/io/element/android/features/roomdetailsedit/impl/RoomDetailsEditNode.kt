/*
 * Shows the edit screen for a room's name and topic: a Save action in the top bar, a single-line
 * name field and a topic field, each wired to the presenter's events. The node watches the
 * presenter's saveAction. On Success it navigates up; on Failure it shows an error line under the
 * fields, and the edits stay in place so Save can be pressed again. MetroFactory builds the node
 * from its two providers, casting each value.
 */
package io.element.android.features.roomdetailsedit.impl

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
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Edits a room's name and topic ([presenter]); once saved, goes back, or tells that they could not be saved.
 * Written from its name and its node factory's case. The [analyticsService] is held as the graph gives it (the
 * build kept none of its calls).
 */
class RoomDetailsEditNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDetailsEditPresenter,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Node(buildContext, plugins = plugins) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // Read on every composition. The text fields show state.name and state.topic, so the
        // presenter holds the only copy of the edited text.
        val state = presenter.present()
        // Keyed on saveAction, so the effect runs again each time the save state changes. Only
        // Success leaves the screen; Loading and Failure keep it open.
        LaunchedEffect(state.saveAction) {
            if (state.saveAction is AsyncAction.Success) navigateUp()
        }
        // Save is enabled while canSave holds, which checks only that the edited name is not
        // blank. An empty topic is allowed.
        BackScaffold(
            title = stringResource(R.string.teamchat_room_details_edit),
            onBackClick = ::navigateUp,
            modifier = modifier,
            actions = {
                TextButton(
                    text = stringResource(R.string.teamchat_room_details_edit_save),
                    enabled = state.canSave,
                    onClick = { state.eventSink(RoomDetailsEditEvent.Save) },
                )
            },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                // Single line: each keystroke sends UpdateName, and the field shows back whatever
                // name the presenter keeps.
                TextField(
                    state.name,
                    { state.eventSink(RoomDetailsEditEvent.UpdateName(it)) },
                    Modifier.fillMaxWidth(),
                    label = stringResource(R.string.teamchat_room_details_edit_name),
                    singleLine = true,
                )
                // Not single-line, so the topic may span several lines. An empty topic is sent
                // like any other value.
                TextField(
                    state.topic,
                    { state.eventSink(RoomDetailsEditEvent.UpdateTopic(it)) },
                    Modifier.fillMaxWidth().padding(top = 12.dp),
                    label = stringResource(R.string.teamchat_room_details_edit_topic),
                )
                // Stays until another Save replaces saveAction with Loading, then with its new
                // result.
                if (state.saveAction is AsyncAction.Failure) {
                    Text(stringResource(R.string.teamchat_room_details_edit_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(top = 12.dp))
                }
            }
        }
    }

    /** Metro's factory in the plain form: the presenter's and the analytics' providers. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
    ) {
        /**
         * Casts both providers' values. A wrong type throws ClassCastException when the node is
         * created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDetailsEditNode =
            RoomDetailsEditNode(buildContext, plugins, presenter() as RoomDetailsEditPresenter, analyticsService() as AnalyticsService)
    }
}
