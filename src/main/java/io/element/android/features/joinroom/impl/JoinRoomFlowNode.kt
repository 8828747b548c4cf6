package io.element.android.features.joinroom.impl

import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockNode
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.withoutTeamChatServerName
import kotlinx.parcelize.Parcelize

/**
 * A room the user is not in yet: its preview, and joining it, knocking on it or answering its
 * invite (a decline goes through the decline-and-block screen). [Callback] hears when the user is in
 * the room or the invite is declined. Written from its name and the first commit's [JoinRoomPresenter].
 */
class JoinRoomFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: JoinRoomPresenter.Factory,
    private val acceptDeclineInviteView: DefaultAcceptDeclineInviteView,
    private val declineAndBlockEntryPoint: DefaultDeclineAndBlockEntryPoint,
) : BaseFlowNode<JoinRoomFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    data class Inputs(val roomId: RoomId, val roomIdOrAlias: RoomIdOrAlias) : NodeInputs

    interface Callback : Plugin {
        fun onRoomJoined(roomId: RoomId)
        fun onInviteDeclined()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data class DeclineAndBlock(val roomId: String, val roomName: String, val isDm: Boolean) : NavTarget
    }

    private val inputs = inputs<Inputs>()
    private val presenter = presenterFactory.create(inputs.roomId, inputs.roomIdOrAlias)
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> node(buildContext) { modifier ->
            val state = presenter.present()
            JoinRoomView(
                state = state,
                inviteActions = { inviteData ->
                    acceptDeclineInviteView.Render(
                        inviteData = inviteData,
                        onAccept = { state.eventSink(JoinRoomEvent.AcceptInvite(it)) },
                        onDecline = { backstack.push(NavTarget.DeclineAndBlock(it.roomId.value, it.roomName, it.isDm)) },
                    )
                },
                modifier = modifier,
            )
            LaunchedEffect(state.joinAuthorisationStatus) {
                if (state.joinAuthorisationStatus == JoinAuthorisationStatus.IsJoined) callbacks.forEach { it.onRoomJoined(inputs.roomId) }
            }
        }
        is NavTarget.DeclineAndBlock -> declineAndBlockEntryPoint.createNode(
            this,
            buildContext,
            InviteData(RoomId(navTarget.roomId), navTarget.roomName, navTarget.isDm),
            object : DeclineAndBlockNode.Callback {
                override fun onInviteDeclined() {
                    backstack.pop()
                    callbacks.forEach { it.onInviteDeclined() }
                }
            },
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** The graph's factory: the join screen's presenter factory, the invite answer view and the decline-and-block entry point. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val acceptDeclineInviteView: Provider<*>,
        @JvmField val declineAndBlockEntryPoint: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): JoinRoomFlowNode = JoinRoomFlowNode(
            buildContext,
            plugins,
            presenterFactory.invoke() as JoinRoomPresenter.Factory,
            acceptDeclineInviteView.invoke() as DefaultAcceptDeclineInviteView,
            declineAndBlockEntryPoint.invoke() as DefaultDeclineAndBlockEntryPoint,
        )
    }
}

/** The preview: the room's name, address, topic and member count, and the action its join rule and the user's membership allow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun JoinRoomView(state: JoinRoomState, inviteActions: @Composable (InviteData) -> Unit, modifier: Modifier = Modifier) {
    val loaded = state.contentState as? ContentState.Loaded
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text(loaded?.name ?: stringResource(R.string.screen_join_room_title)) }) },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            when (val content = state.contentState) {
                ContentState.Loading -> Text(stringResource(R.string.screen_join_room_loading))
                ContentState.UnknownRoom -> Text(stringResource(R.string.screen_join_room_unknown))
                is ContentState.Failure -> Text(stringResource(R.string.screen_join_room_failed))
                is ContentState.Loaded -> {
                    // The room's address, without the TeamChat server name (the first commit's JoinRoomViewLambda42 case 1).
                    content.alias?.let { Text(withoutTeamChatServerName(it.value), color = ElementTheme.colors.textSecondary) }
                    content.topic?.let { Text(it, color = ElementTheme.colors.textSecondary) }
                    content.numberOfMembers?.let { Text(pluralStringResource(R.plurals.screen_join_room_members, it.toInt(), it)) }
                }
            }
            if (state.joinAction is AsyncAction.Failure || state.knockAction is AsyncAction.Failure) {
                Text(stringResource(R.string.screen_join_room_failed), color = ElementTheme.colors.textCriticalPrimary)
            }
            when (val status = state.joinAuthorisationStatus) {
                is JoinAuthorisationStatus.IsInvited -> inviteActions(status.inviteData)
                JoinAuthorisationStatus.CanJoin, JoinAuthorisationStatus.Unknown -> if (state.contentState !is ContentState.Loading) {
                    Button(text = stringResource(R.string.screen_join_room_join), onClick = { state.eventSink(JoinRoomEvent.JoinRoom) }, modifier = Modifier.fillMaxWidth())
                }
                JoinAuthorisationStatus.CanKnock -> {
                    TextField(
                        value = state.knockMessage,
                        onValueChange = { state.eventSink(JoinRoomEvent.UpdateKnockMessage(it)) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = stringResource(R.string.screen_join_room_knock_message),
                    )
                    Button(text = stringResource(R.string.screen_join_room_knock), onClick = { state.eventSink(JoinRoomEvent.KnockRoom) }, modifier = Modifier.fillMaxWidth())
                }
                JoinAuthorisationStatus.IsKnocked -> {
                    Text(stringResource(R.string.screen_join_room_knock_sent))
                    Button(text = stringResource(R.string.screen_join_room_cancel_knock), onClick = JoinRoomEventAction(state, 4), modifier = Modifier.fillMaxWidth())
                }
                JoinAuthorisationStatus.IsBanned, JoinAuthorisationStatus.NeedInvite -> {
                    Text(stringResource(if (status == JoinAuthorisationStatus.IsBanned) R.string.screen_join_room_banned else R.string.screen_join_room_need_invite))
                    Button(text = stringResource(R.string.screen_join_room_forget), onClick = { state.eventSink(JoinRoomEvent.ForgetRoom) }, modifier = Modifier.fillMaxWidth())
                }
                JoinAuthorisationStatus.IsJoined -> Unit
            }
        }
    }
    // Withdrawing a knock asks first (the first commit's JoinRoomEventAction cases 4, 6 and 7).
    if (state.cancelKnockAction is AsyncAction.Confirming) {
        ConfirmationDialog(
            content = stringResource(R.string.screen_join_room_cancel_knock_confirmation),
            onSubmitClick = JoinRoomEventAction(state, 6),
            onDismiss = JoinRoomEventAction(state, 7),
        )
    }
}
