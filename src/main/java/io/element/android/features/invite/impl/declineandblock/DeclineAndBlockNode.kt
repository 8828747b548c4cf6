package io.element.android.features.invite.impl.declineandblock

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
import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** Declines an invite, blocking its sender and reporting the room as chosen; [Callback] hears when it is done. */
class DeclineAndBlockNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: DeclineAndBlockPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val inviteData: InviteData) : NodeInputs

    /** Metro's factory of the node: the graph passes the presenter's factory. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): DeclineAndBlockNode =
            DeclineAndBlockNode(buildContext, plugins, presenterFactory() as DeclineAndBlockPresenter.Factory)
    }

    interface Callback : Plugin {
        fun onInviteDeclined()
    }

    private val presenter = presenterFactory.create(inputs<Inputs>().inviteData)

    @Composable
    override fun View(modifier: Modifier) {
        DeclineAndBlockView(
            state = presenter.present(),
            onDeclined = { plugins.filterIsInstance<Callback>().forEach { it.onInviteDeclined() } },
            modifier = modifier,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DeclineAndBlockView(state: DeclineAndBlockState, onDeclined: () -> Unit, modifier: Modifier = Modifier) {
    if (state.declineAction is AsyncAction.Success) {
        LaunchedEffect(Unit) { onDeclined() }
    }
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text(stringResource(R.string.teamchat_decline_and_block_title)) }) },
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.teamchat_decline_and_block_block_user)) },
                trailingContent = ListItemContent.Switch(state.blockUser),
                onClick = { state.eventSink(DeclineAndBlockEvent.ToggleBlockUser) },
            )
            ListItem(
                headlineContent = { Text(stringResource(R.string.teamchat_decline_and_block_report_room)) },
                trailingContent = ListItemContent.Switch(state.reportRoom),
                onClick = { state.eventSink(DeclineAndBlockEvent.ToggleReportRoom) },
            )
            if (state.reportRoom) {
                TextField(
                    value = state.reportReason,
                    onValueChange = { state.eventSink(DeclineAndBlockEvent.UpdateReportReason(it)) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    placeholder = stringResource(R.string.teamchat_decline_and_block_reason),
                )
            }
            Button(
                text = stringResource(R.string.teamchat_decline_and_block_decline),
                onClick = { state.eventSink(DeclineAndBlockEvent.Decline) },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                enabled = state.canDecline,
                destructive = true,
                showProgress = state.declineAction is AsyncAction.Loading,
            )
        }
    }
    if (state.declineAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_decline_and_block_failed),
            onSubmit = { state.eventSink(DeclineAndBlockEvent.ClearDeclineAction) },
        )
    }
}
