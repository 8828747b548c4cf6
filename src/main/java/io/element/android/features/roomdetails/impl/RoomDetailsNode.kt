package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import dev.zacsweers.metro.Provider
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.flow.first

/**
 * The room details screen: the presenter's state drawn by [RoomDetailsView], with leaving's dialogs drawn by
 * [leaveRoomRenderer]; once the user has left the [room] the screen closes. Its rows that open another screen go to
 * the [Callback] (the room's details flow; a parent that routes only the roles leaves the others without effect). The [analyticsService] is held as the graph gives it (the build kept none of its calls).
 */
class RoomDetailsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: RoomDetailsPresenter.Factory,
    private val room: BaseRoom,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val leaveRoomRenderer: InternalLeaveRoomRenderer,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun openRolesAndPermissions()

        fun openPollHistory() = Unit

        fun openMediaGallery() = Unit

        fun openPinnedMessagesList() = Unit

        fun openEditDetails() = Unit

        fun openSecurityAndPrivacy() = Unit

        fun openKnockRequests() = Unit

        fun openReportRoom() = Unit

        fun openRoomMemberList() = Unit

        fun openNotificationSettings() = Unit

        fun openChatWallpaper() = Unit

        fun openInviteMembers() = Unit

        fun openRoomMemberDetails(userId: UserId) = Unit

        fun openSafetyNumber(userId: UserId) = Unit
    }

    private val callbacks = plugins<Callback>()
    private val presenter = presenterFactory.create()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LaunchedEffect(Unit) {
            room.roomInfoFlow.first { it.currentUserMembership == CurrentUserMembership.LEFT }
            navigateUp()
        }
        RoomDetailsView(
            state = state,
            onBackClick = ::navigateUp,
            onOpen = { open -> callbacks.forEach(open) },
            modifier = modifier,
        )
        leaveRoomRenderer.Render(state.leaveRoomState)
    }

    /** Metro's factory in the form the graph's node factory reads: one provider for each graph-given argument. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val leaveRoomRenderer: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDetailsNode = RoomDetailsNode(
            buildContext,
            plugins,
            presenterFactory() as RoomDetailsPresenter.Factory,
            room() as BaseRoom,
            analyticsService() as AnalyticsService,
            leaveRoomRenderer() as InternalLeaveRoomRenderer,
        )
    }
}
