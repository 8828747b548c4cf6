package io.element.android.features.roomdetails.impl.members.details

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.userprofile.shared.UserProfileNodeView
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.services.analytics.api.AnalyticsService

/**
 * A room member's details, drawn as a user's profile: the direct chat with them, a call, their verification and their
 * picture are the user profile callback's to open, a changed identity's verification can be withdrawn; sharing copies
 * their user id and sends their link. The [analyticsService] is held as the graph gives it.
 */
class RoomMemberDetailsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val permalinkBuilder: DefaultPermalinkBuilder,
    presenterFactory: RoomMemberDetailsPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val userId: UserId) : NodeInputs

    private val presenter = presenterFactory.create(inputs<Inputs>().userId)

    /** A member's profile opens what a user's profile opens. */
    private val callbacks get() = plugins.filterIsInstance<UserProfileNode.Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        UserProfileNodeView(
            state = state,
            permalinkBuilder = permalinkBuilder,
            onOpenDm = { roomId -> callbacks.forEach { it.openDM(roomId) } },
            onStartCall = { roomId -> callbacks.forEach { it.startCall(roomId) } },
            onVerifyInPersonClick = { callbacks.forEach { it.startVerifyUserFlow(state.userId) } },
            goBack = ::navigateUp,
            modifier = modifier,
            onWithdrawVerificationClick = { state.eventSink(UserProfileEvents.WithdrawVerification) },
            onShare = presenter::copyUserId,
            openAvatarPreview = { username, url -> callbacks.forEach { it.openAvatarPreview(username, url) } },
        )
    }

    /** Metro's factory in the form the room graph calls: analytics, the permalink builder and the presenter's factory. */
    class MetroFactory(
        @JvmField val analyticsService: Provider<*>,
        @JvmField val permalinkBuilder: Provider<*>,
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomMemberDetailsNode = RoomMemberDetailsNode(
            buildContext,
            plugins,
            analyticsService() as AnalyticsService,
            permalinkBuilder() as DefaultPermalinkBuilder,
            presenterFactory() as RoomMemberDetailsPresenter.Factory,
        )
    }
}
