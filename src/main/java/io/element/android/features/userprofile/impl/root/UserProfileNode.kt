/*
 * Turns the profile presenter's state into the profile view and routes the view's actions. Opening
 * the direct chat, calling, verifying and previewing the picture go to every Callback plugin.
 * Withdrawing verification goes to the presenter's event sink instead, and going back navigates
 * up. The presenter is made once, for the user in Inputs, when the node is built.
 */
package io.element.android.features.userprofile.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.shared.UserProfileNodeView
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.api.AnalyticsService

/**
 * A user's profile; the direct chat with them, a call, their verification and their picture are the callback's to
 * open, sharing the user sends their link.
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
    /**
     * Read once, when the presenter is created at construction.
     */
    data class Inputs(val userId: UserId) : NodeInputs

    /**
     * Every Callback plugin receives each action, in plugin order.
     */
    interface Callback : Plugin {
        fun openDM(roomId: RoomId)
        fun startCall(dmRoomId: RoomId)
        /**
         * Receives the user id from the state being shown, not the one in Inputs.
         */
        fun startVerifyUserFlow(userId: UserId)

        /** Opens the user's picture at [avatarUrl], [username] its title. */
        fun openAvatarPreview(username: String, avatarUrl: String) = Unit
    }

    /**
     * Created once per node instance, so the presenter's lifetime follows the node's, not the
     * composition's.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().userId)
    /**
     * A getter, so the plugin list is filtered anew on every action rather than cached.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        // Runs on each composition, and the view is redrawn from whatever state it returns.
        val state = presenter.present()
        UserProfileNodeView(
            state = state,
            permalinkBuilder = permalinkBuilder,
            onOpenDm = { roomId -> callbacks.forEach { it.openDM(roomId) } },
            onStartCall = { roomId -> callbacks.forEach { it.startCall(roomId) } },
            onVerifyInPersonClick = { callbacks.forEach { it.startVerifyUserFlow(state.userId) } },
            goBack = { navigateUp() },
            modifier = modifier,
            openAvatarPreview = { username, url -> callbacks.forEach { it.openAvatarPreview(username, url) } },
            onWithdrawVerificationClick = { state.eventSink(UserProfileEvents.WithdrawVerification) },
        )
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
        /**
         * Casts each provider's value to the concrete type; a mismatch throws ClassCastException.
         * Only the string value of the session's UserId is passed on.
         */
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
