package io.element.android.features.userprofile.impl.root

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.shared.UserProfileView
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.api.AnalyticsService

/**
 * A user's profile; the direct chat with them, a call and their verification are the callback's to open, sharing
 * the user sends their link.
 */
class UserProfileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val analyticsService: AnalyticsService,
    private val permalinkBuilder: DefaultPermalinkBuilder,
    presenterFactory: UserProfilePresenter.Factory,
    private val sessionId: String,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val travelMode: DefaultTeamChatTravelMode,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val userId: UserId) : NodeInputs

    interface Callback : Plugin {
        fun openDM(roomId: RoomId)
        fun startCall(dmRoomId: RoomId)
        fun startVerifyUserFlow(userId: UserId)
    }

    private val presenter = presenterFactory.create(inputs<Inputs>().userId)
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        val context = LocalContext.current
        val startDm = state.startDmActionState
        LaunchedEffect(startDm) {
            if (startDm is AsyncAction.Success) {
                callbacks.forEach { it.openDM(startDm.data) }
                state.eventSink(UserProfileEvents.ClearStartDMState)
            }
        }
        UserProfileView(
            state = state,
            onShareUser = {
                permalinkBuilder.permalinkForUser(state.userId).onSuccess { link ->
                    val chooser = Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), null)
                    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooser)
                }
            },
            onOpenDm = { roomId -> callbacks.forEach { it.openDM(roomId) } },
            onStartCall = { roomId, _ -> callbacks.forEach { it.startCall(roomId) } },
            goBack = { navigateUp() },
            openAvatarPreview = { _, _ -> },
            onWithdrawVerificationClick = {},
            modifier = modifier,
            onVerifyInPersonClick = { callbacks.forEach { it.startVerifyUserFlow(state.userId) } },
        )
        when (state.displayConfirmationDialog) {
            UserProfileState.ConfirmationDialog.Block -> ConfirmationDialog(
                content = stringResource(R.string.teamchat_user_profile_block_text),
                title = stringResource(R.string.teamchat_user_profile_block_title),
                submitText = stringResource(R.string.action_block),
                onSubmitClick = { state.eventSink(UserProfileEvents.BlockUser(needsConfirmation = false)) },
                onDismiss = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
            )
            UserProfileState.ConfirmationDialog.Unblock -> ConfirmationDialog(
                content = stringResource(R.string.teamchat_user_profile_unblock_text),
                title = stringResource(R.string.teamchat_user_profile_unblock_title),
                submitText = stringResource(R.string.action_unblock),
                onSubmitClick = { state.eventSink(UserProfileEvents.UnblockUser(needsConfirmation = false)) },
                onDismiss = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
            )
            null -> Unit
        }
        if (startDm is AsyncAction.Failure) {
            ErrorDialog(
                content = stringResource(R.string.teamchat_user_profile_dm_failed),
                onSubmit = { state.eventSink(UserProfileEvents.ClearStartDMState) },
            )
        }
    }

    /**
     * Metro's factory in the form the graph calls: analytics, the permalink builder, the presenter's factory, the
     * session id, the hidden chats and the travel mode.
     */
    class MetroFactory(
        @JvmField val analyticsService: Provider<*>,
        @JvmField val permalinkBuilder: Provider<*>,
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val travelMode: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileNode = UserProfileNode(
            buildContext,
            plugins,
            analyticsService.invoke() as AnalyticsService,
            permalinkBuilder.invoke() as DefaultPermalinkBuilder,
            presenterFactory.invoke() as UserProfilePresenter.Factory,
            (sessionId.invoke() as UserId).value,
            hiddenChats.invoke() as DefaultTeamChatHiddenChats,
            travelMode.invoke() as DefaultTeamChatTravelMode,
        )
    }
}
