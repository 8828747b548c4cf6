/*
 * Runs a back stack of the screens reached from a room's details, starting at RoomDetails. The
 * backstack calls resolve for each target, which builds a node either from the room graph with
 * createNode or through an injected entry point. Child callbacks push new targets or pop back to
 * the previous one. Actions that leave the details, such as viewing a media item in the timeline
 * or opening a DM, go to every JoinedRoomLoadedFlowNode.Callback among this node's plugins. The
 * stack is saved in buildContext.savedStateMap, and View draws whatever is currently on top.
 */
package io.element.android.features.roomdetails.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.poll.impl.history.DefaultPollHistoryEntryPoint
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersNode
import io.element.android.features.roomdetails.impl.members.RoomMemberListNode
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsNode
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsNode
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberNode
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperNode
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.parcelize.Parcelize

/**
 * A room's details and the screens their rows open, each through its entry point: the room's polls, media, pinned
 * messages, details edit, security and privacy, requests to join, roles and permissions, and its report; and its member list, whose
 * avatars open in the media viewer; the room's notification settings, wallpaper and invites, and a DM's other person's
 * profile and safety number, are the room graph's own screens; from a member's profile a call starts, their
 * verification opens and their direct chat opens through the joined room's flow (its callbacks come as plugins). The
 * room's graph gives the [room] and the entry points; the member roles one is held as it gives it (no row of the
 * details opens it).
 */
@Suppress("unused")
class RoomDetailsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val pollHistoryEntryPoint: DefaultPollHistoryEntryPoint,
    private val elementCallEntryPoint: DefaultElementCallEntryPoint,
    private val room: JoinedRustRoom,
    private val analyticsService: AnalyticsService,
    private val messagesEntryPoint: DefaultMessagesEntryPoint,
    private val knockRequestsListEntryPoint: DefaultKnockRequestsListEntryPoint,
    private val mediaViewerEntryPoint: DefaultMediaViewerEntryPoint,
    private val mediaGalleryEntryPoint: DefaultMediaGalleryEntryPoint,
    private val outgoingVerificationEntryPoint: DefaultOutgoingVerificationEntryPoint,
    private val reportRoomEntryPoint: DefaultReportRoomEntryPoint,
    private val changeRoomMemberRolesEntryPoint: DefaultChangeRoomMemberRolesEntyPoint,
    private val rolesAndPermissionsEntryPoint: DefaultRolesAndPermissionsEntryPoint,
    private val securityAndPrivacyEntryPoint: DefaultSecurityAndPrivacyEntryPoint,
    private val roomDetailsEditEntryPoint: DefaultRoomDetailsEditEntryPoint,
) : BaseFlowNode<RoomDetailsFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.RoomDetails, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Targets are Parcelable because the back stack is stored in buildContext.savedStateMap. Each
     * data class carries the arguments its screen needs, so a restored stack can rebuild the same
     * nodes.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object RoomDetails : NavTarget

        @Parcelize
        data object RolesAndPermissions : NavTarget

        @Parcelize
        data object PollHistory : NavTarget

        @Parcelize
        data object MediaGallery : NavTarget

        @Parcelize
        data object PinnedMessagesList : NavTarget

        @Parcelize
        data object EditDetails : NavTarget

        @Parcelize
        data object SecurityAndPrivacy : NavTarget

        @Parcelize
        data object KnockRequests : NavTarget

        @Parcelize
        data object ReportRoom : NavTarget

        @Parcelize
        data object RoomMemberList : NavTarget

        /**
         * Both the member list and a member's details push this target. Its onDone pops back to
         * whichever one pushed it.
         */
        @Parcelize
        data class AvatarPreview(val username: String, val avatarUrl: String) : NavTarget

        @Parcelize
        data object NotificationSettings : NavTarget

        @Parcelize
        data object ChatWallpaper : NavTarget

        @Parcelize
        data object InviteMembers : NavTarget

        /**
         * The details screen pushes this through openRoomMemberDetails. The id becomes the member
         * details node's Inputs.
         */
        @Parcelize
        data class RoomMemberDetails(val userId: UserId) : NavTarget

        /**
         * Only the string value of the id is passed on to the safety number node.
         */
        @Parcelize
        data class SafetyNumber(val userId: UserId) : NavTarget

        /**
         * Only a member's details screen pushes this, through startVerifyUserFlow.
         */
        @Parcelize
        data class VerifyUser(val userId: UserId) : NavTarget
    }

    /**
     * The backstack calls this to build the node for a target. Because the when is an expression
     * over a sealed interface, a new NavTarget will not compile until it has a branch here.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // Every open action in the details screen's callback pushes its target onto this back
        // stack. Those screens therefore sit above the details and return to it when popped.
        NavTarget.RoomDetails -> createNode<RoomDetailsNode>(buildContext, listOf(object : RoomDetailsNode.Callback {
            // This is the only Callback method without a default. The others default to doing
            // nothing, so each must be overridden here for its row to open anything.
            override fun openRolesAndPermissions() = backstack.push(NavTarget.RolesAndPermissions)

            override fun openPollHistory() = backstack.push(NavTarget.PollHistory)

            override fun openMediaGallery() = backstack.push(NavTarget.MediaGallery)

            override fun openPinnedMessagesList() = backstack.push(NavTarget.PinnedMessagesList)

            override fun openEditDetails() = backstack.push(NavTarget.EditDetails)

            override fun openSecurityAndPrivacy() = backstack.push(NavTarget.SecurityAndPrivacy)

            override fun openKnockRequests() = backstack.push(NavTarget.KnockRequests)

            override fun openReportRoom() = backstack.push(NavTarget.ReportRoom)

            override fun openRoomMemberList() = backstack.push(NavTarget.RoomMemberList)

            override fun openNotificationSettings() = backstack.push(NavTarget.NotificationSettings)

            override fun openChatWallpaper() = backstack.push(NavTarget.ChatWallpaper)

            override fun openInviteMembers() = backstack.push(NavTarget.InviteMembers)

            override fun openRoomMemberDetails(userId: UserId) = backstack.push(NavTarget.RoomMemberDetails(userId))

            override fun openSafetyNumber(userId: UserId) = backstack.push(NavTarget.SafetyNumber(userId))
        }))
        // The member list's only way out from here is an avatar preview.
        NavTarget.RoomMemberList -> createNode<RoomMemberListNode>(buildContext, listOf(object : RoomMemberListNode.Callback {
            override fun navigateToAvatarPreview(username: String, avatarUrl: String) = backstack.push(NavTarget.AvatarPreview(username, avatarUrl))
        }))
        is NavTarget.AvatarPreview -> mediaViewerEntryPoint.createNode(
            this,
            buildContext,
            DefaultMediaViewerEntryPoint.Params.avatar(navTarget.username, navTarget.avatarUrl),
            object : DefaultMediaViewerEntryPoint.Callback {
                // Pops back to the member list or the member's details, whichever pushed the
                // preview.
                override fun onDone() = backstack.pop()
            },
        )
        // These entry points receive this node as parent and the build context, with no callback
        // from here.
        NavTarget.RolesAndPermissions -> rolesAndPermissionsEntryPoint.createNode(this, buildContext)
        NavTarget.PollHistory -> pollHistoryEntryPoint.createNode(this, buildContext)
        // A message shown in the timeline opens the room at it through the joined room's flow, as a link to it does.
        NavTarget.MediaGallery -> mediaGalleryEntryPoint.createNode(this, buildContext, object : DefaultMediaGalleryEntryPoint.Callback {
            override fun onBackClick() = backstack.pop()

            // Passes this room's own id and the chosen event id to every
            // JoinedRoomLoadedFlowNode.Callback in this node's plugins. If there is no such
            // plugin, nothing happens.
            override fun onViewInTimeline(eventId: EventId) = plugins.filterIsInstance<JoinedRoomLoadedFlowNode.Callback>().forEach { it.navigateToRoom(room.roomId, eventId, emptyList()) }
        })
        // The pinned messages list comes from the messages entry point as a separate node, not
        // from its own entry point.
        NavTarget.PinnedMessagesList -> messagesEntryPoint.createPinnedMessagesListNode(this, buildContext)
        NavTarget.EditDetails -> roomDetailsEditEntryPoint.createNode(this, buildContext)
        NavTarget.SecurityAndPrivacy -> securityAndPrivacyEntryPoint.createNode(this, buildContext)
        NavTarget.KnockRequests -> knockRequestsListEntryPoint.createNode(this, buildContext)
        // The report screen also receives the id of the room the graph gave.
        NavTarget.ReportRoom -> reportRoomEntryPoint.createNode(this, buildContext, room.roomId)
        // This screen and the next two are built from the room graph by type, with no callbacks or
        // inputs.
        NavTarget.NotificationSettings -> createNode<RoomNotificationSettingsNode>(buildContext)
        NavTarget.ChatWallpaper -> createNode<TeamChatChatWallpaperNode>(buildContext)
        NavTarget.InviteMembers -> createNode<RoomInviteMembersNode>(buildContext)
        // A member's call, verification and picture start here; their direct chat opens through the joined room's flow.
        is NavTarget.RoomMemberDetails -> createNode<RoomMemberDetailsNode>(buildContext, listOf(RoomMemberDetailsNode.Inputs(navTarget.userId), object : UserProfileNode.Callback {
            // Opens the given DM room with no event id, through the same parent callbacks that the
            // timeline jump uses.
            override fun openDM(roomId: RoomId) = plugins.filterIsInstance<JoinedRoomLoadedFlowNode.Callback>().forEach { it.navigateToRoom(roomId, null, emptyList()) }

            // Starts a call in the DM room under this room's session id. The call is always
            // audio-only, because isAudioCall is fixed to true.
            override fun startCall(dmRoomId: RoomId) = elementCallEntryPoint.startCall(CallData(room.sessionId.value, dmRoomId.value, isAudioCall = true))

            // Verification opens above the member's details, so leaving it returns to that
            // profile.
            override fun startVerifyUserFlow(userId: UserId) = backstack.push(NavTarget.VerifyUser(userId))

            override fun openAvatarPreview(username: String, avatarUrl: String) = backstack.push(NavTarget.AvatarPreview(username, avatarUrl))
        }))
        is NavTarget.VerifyUser -> outgoingVerificationEntryPoint.createNode(this, buildContext, VerificationRequest.Outgoing.User(navTarget.userId), true, object : OutgoingVerificationNode.Callback {
            // Finishing and going back both pop, returning to the member's details that pushed
            // this target.
            override fun onDone() = backstack.pop()

            override fun onBack() = backstack.pop()
        })
        is NavTarget.SafetyNumber -> createNode<TeamChatSafetyNumberNode>(buildContext, listOf(TeamChatSafetyNumberNode.Inputs(navTarget.userId.value)))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws only the back stack's current top screen.
        BackstackView(modifier)
    }

    /**
     * Metro's factory of this node's bindings, as the room graph's assisted node factory reads them (the poll
     * history's entry point is made there, not given).
     */
    class MetroFactory(
        @JvmField val elementCallEntryPoint: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val messagesEntryPoint: Provider<*>,
        @JvmField val knockRequestsListEntryPoint: Provider<*>,
        @JvmField val mediaViewerEntryPoint: Provider<*>,
        @JvmField val mediaGalleryEntryPoint: Provider<*>,
        @JvmField val outgoingVerificationEntryPoint: Provider<*>,
        @JvmField val reportRoomEntryPoint: Provider<*>,
        @JvmField val changeRoomMemberRolesEntryPoint: Provider<*>,
        @JvmField val rolesAndPermissionsEntryPoint: Provider<*>,
        @JvmField val securityAndPrivacyEntryPoint: Provider<*>,
        @JvmField val roomDetailsEditEntryPoint: Provider<*>,
    )
}
