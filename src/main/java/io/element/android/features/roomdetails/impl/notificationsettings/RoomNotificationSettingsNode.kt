/*
 * Shows a room's notification settings as radio rows: first a row for following the account's
 * default, labelled with that default mode's name, then one row for each RoomNotificationMode. The
 * presenter is made once from its factory when the node is built, and View reads fresh state from
 * it on each composition. Each tap sends an event into the state's eventSink, so the presenter
 * alone decides what changes. A failed change shows an error dialog, and submitting that dialog
 * clears the error. MetroFactory builds the node by casting what its providers return.
 */
package io.element.android.features.roomdetails.impl.notificationsettings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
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
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.services.analytics.api.AnalyticsService

/**
 * A room's notification settings: the account's default, or all messages, mentions only or mute for this room.
 * The [analyticsService] is held as the graph gives it (the build kept none of its calls).
 */
class RoomNotificationSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: RoomNotificationSettingsPresenter.Factory,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Node(buildContext, plugins = plugins) {
    /**
     * Made once for each node, so every recomposition of View reads the same presenter instance.
     */
    private val presenter = presenterFactory.create()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_room_notification_settings_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                // defaultMode stays null until the presenter has read it, or stays null if that
                // read fails. In that case orEmpty puts an empty string in the mode's place, and
                // the default row still shows.
                val defaultName = state.defaultMode?.let { stringResource(it.label()) }.orEmpty()
                // Selected exactly when the user has set no mode of their own (isDefault),
                // whatever the default is.
                ModeRow(stringResource(R.string.teamchat_room_notification_settings_default, defaultName), state.isDefault) {
                    state.eventSink(RoomNotificationSettingsEvent.RestoreDefault)
                }
                // A mode row is selected only when it equals the user's own mode. While the room
                // follows the default, none of these rows is selected, even the one that matches
                // the default.
                RoomNotificationMode.entries.forEach { mode ->
                    ModeRow(stringResource(mode.label()), state.userDefinedMode == mode) {
                        state.eventSink(RoomNotificationSettingsEvent.ChangeMode(mode))
                    }
                }
            }
        }
        // Any failure of the latest change shows the dialog. Submitting it sends ClearError, which
        // sets changeAction back to Uninitialized, and the dialog leaves on the next composition.
        if (state.changeAction is AsyncAction.Failure) {
            ErrorDialog(
                content = stringResource(R.string.teamchat_room_notification_settings_failed),
                onSubmit = { state.eventSink(RoomNotificationSettingsEvent.ClearError) },
            )
        }
    }

    @Composable
    private fun ModeRow(text: String, selected: Boolean, onClick: () -> Unit) {
        // The whole row is selectable, so a tap on the text or on the radio runs the same onClick.
        Row(
            Modifier.fillMaxWidth().selectable(selected = selected, onClick = onClick).padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick is null so the radio takes no taps itself. The row's selectable handles
            // them, so one tap gives one event.
            RadioButton(selected = selected, onClick = null)
            Text(text, modifier = Modifier.padding(start = 12.dp))
        }
    }

    /**
     * The when covers the three modes with no else branch, so a new RoomNotificationMode entry
     * fails to compile until it gets a label here.
     */
    private fun RoomNotificationMode.label(): Int = when (this) {
        RoomNotificationMode.ALL_MESSAGES -> R.string.notification_mode_all_messages
        RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY -> R.string.notification_mode_mentions
        RoomNotificationMode.MUTE -> R.string.teamchat_room_details_mute
    }

    /** Metro's factory in the form the graph's node factory reads: one provider for each graph-given argument. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
    ) {
        /**
         * Each provider's value is cast to its type. A provider that gives another type throws
         * ClassCastException here, when the node is created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomNotificationSettingsNode = RoomNotificationSettingsNode(
            buildContext,
            plugins,
            presenterFactory() as RoomNotificationSettingsPresenter.Factory,
            analyticsService() as AnalyticsService,
        )
    }
}
