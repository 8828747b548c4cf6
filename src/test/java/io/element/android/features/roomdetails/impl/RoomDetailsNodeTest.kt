/*
 * UI tests for a room's details screen and the screens it leads to, run against accounts and rooms
 * created through StandInAccounts. Screens are built in one of two ways. detailsNode and
 * detailsFlow wire presenters and entry points by hand into a GraphHost, keyed by node class.
 * graphDetailsFlow instead builds everything from AppGraph and the room's RoomGraph. The opened
 * helper shows that graph-made flow and clicks one row after another, each time waiting until
 * shown() reports a different top screen. teamOfThree and aliceAndBobsDm create the rooms. Most
 * tests check server or room state after the clicks.
 */
package io.element.android.features.roomdetails.impl

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.node.node
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.poll.impl.history.DefaultPollHistoryEntryPoint
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.reportroom.impl.ReportRoomNode
import io.element.android.features.reportroom.impl.ReportRoomPresenter
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.leaveRoomPresenter
import io.element.android.features.rolesandpermissions.impl.RolesAndPermissionsFlowNode
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesNode
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesPresenter
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsNode
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsPresenter
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import dev.zacsweers.metro.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import io.element.android.libraries.androidutils.clipboard.clipboardHelper
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.stubs.orgserver.TeamChatOrgServer
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.NoTeamChatLastSeen
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasClickAction
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import androidx.compose.runtime.CompositionLocalProvider
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.core.content.IntentCompat
import io.element.android.features.call.api.CallData
import org.robolectric.annotation.Config
import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.node.ParentNode
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersNode
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsNode
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsNode
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberNode
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class RoomDetailsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The details node over [room] as [client] sees it, built the way the room graph's factory builds it. */
    private fun detailsNode(accounts: StandInAccounts, client: RustMatrixClient, room: JoinedRustRoom, buildContext: BuildContext, plugins: List<Plugin> = emptyList()): Node {
        // The presenter is built once, and the node's provider lambda hands out that same instance
        // each time it is asked.
        val presenter = RoomDetailsPresenter(
            room,
            leaveRoomPresenter(context, client),
            clipboardHelper(context),
            SnackbarDispatcher(),
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store),
            DefaultTeamChatContentRestriction(context, accounts.store),
            DefaultTeamChatDisappearingMessages(context, accounts.store),
            NoTeamChatLastSeen,
            CoroutineDispatchers(),
        )
        return RoomDetailsNode(buildContext, plugins, { presenter }, room.baseRoom, NoopAnalyticsService(), InternalLeaveRoomRenderer())
    }

    /**
     * The room's details as a joined room's flow opens them ([DefaultRoomDetailsEntryPoint]) over [room] as [client]
     * sees it, each screen created from the room's graph ([screens] adds those a test opens).
     */
    private fun detailsFlow(
        accounts: StandInAccounts,
        client: RustMatrixClient,
        room: JoinedRustRoom,
        screens: Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node> = emptyMap(),
    ): GraphHost<Node> {
        // The root builder passed to GraphHost refers to host, so the variable is declared first
        // and assigned before build runs that builder.
        lateinit var host: GraphHost<Node>
        host = GraphHost(
            mapOf<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>(
                RoomDetailsFlowNode::class to { c, p ->
                    RoomDetailsFlowNode(
                        c, p, DefaultPollHistoryEntryPoint(), DefaultElementCallEntryPoint(context, DefaultActiveCallManager(context)), room,
                        NoopAnalyticsService(), DefaultMessagesEntryPoint(), DefaultKnockRequestsListEntryPoint(), DefaultMediaViewerEntryPoint(),
                        DefaultMediaGalleryEntryPoint(), DefaultOutgoingVerificationEntryPoint(), DefaultReportRoomEntryPoint(),
                        DefaultChangeRoomMemberRolesEntyPoint(), DefaultRolesAndPermissionsEntryPoint(), DefaultSecurityAndPrivacyEntryPoint(),
                        DefaultRoomDetailsEditEntryPoint(),
                    )
                },
                RoomDetailsNode::class to { c, p -> detailsNode(accounts, client, room, c, p) },
            ) + screens,
        ) { DefaultRoomDetailsEntryPoint().createNode(host, it) }
        // Built before it is returned, so callers can show it at once.
        return host.also { it.build() }
    }

    @Test
    fun `leaving the group from room details' delete asks first, then the user is out of the room`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
            bob.joinRoom(roomId).getOrThrow()
            Triple(alice, bob, roomId)
        }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // The room's flow with its details pushed over the room's screen, as the app opens them.
        val flow = object : BaseFlowNode<String>(BackStack("room", null), BuildContext.root(null), emptyList()) {
            override fun resolve(navTarget: String, buildContext: BuildContext): Node = when (navTarget) {
                "room" -> node(buildContext) { Text("The room's messages") }
                else -> detailsNode(accounts, alice, room, buildContext)
            }

            @Composable
            override fun View(modifier: Modifier) = BackstackView(modifier)
        }.build()
        // Details sit over the room screen, so when they close the room's text becomes visible;
        // the last wait relies on this.
        flow.backstack.push("details")
        showContent { ElementTheme { flow.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Delete chat")).fetchSemanticsNodes().isNotEmpty() }
        // The first match is scrolled into view and clicked, since the label may be off screen in
        // the details list.
        rule.onAllNodes(hasText("Delete chat"))[0].performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Leave group")).fetchSemanticsNodes().isNotEmpty() }
        // "Leave group" is chosen in the options that "Delete chat" opens, and "Leave" then
        // confirms it.
        rule.onNodeWithText("Leave group").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Leave")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Leave").performClick()

        val bobsRoom = runBlocking { bob.getJoinedRoom(roomId)!! }
        // The count falls from 2 to 1 once alice's leave reaches bob's room info; waiting on it
        // proves the leave went through.
        runBlocking { withTimeout(5_000) { bobsRoom.roomInfoFlow.first { it.joinedMembersCount == 1L } } }
        bobsRoom.destroy()
        // Out of the room, its details close.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("The room's messages")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `room details show the members, and from its roles a member is made moderator`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = teamOfThree(accounts)
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // Each dependency is wrapped in Provider; the membership observer gets null for both
        // arguments, and the scope runs on Dispatchers.IO.
        val changeRoles = ChangeRolesPresenter.MetroFactory(Provider { room }, Provider { RoomMembershipObserver(null, null) }, Provider { NoopAnalyticsService() }, Provider { CoroutineScope(Dispatchers.IO) })
        // Adds the three screens the roles path passes through, all built over alice's room.
        val host = detailsFlow(
            accounts, alice, room,
            mapOf(
                RolesAndPermissionsFlowNode::class to { c, p -> RolesAndPermissionsFlowNode(c, p, room) },
                RolesAndPermissionsNode::class to { c, p -> RolesAndPermissionsNode(c, p, RolesAndPermissionsPresenter(room)) },
                ChangeRolesNode::class to { c, p -> ChangeRolesNode(c, p, ChangeRolesPresenter.Factory.Impl(changeRoles)) },
            ),
        )
        showContent { ElementTheme { host.View(Modifier) } }

        // Carol's name appears only once the members have loaded, so the assertions on Bob and the
        // count do not run early.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Carol")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").assertExists()
        // alice, bob and carol make three members.
        rule.onNodeWithText("3 members").assertExists()
        rule.onNodeWithText("Roles and permissions").performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Moderators")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Moderators").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").performClick()
        // The check mark shows bob is selected, so Save includes him.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("✓ Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()

        val bobsLevel = runBlocking {
            val bobsRoom = bob.getJoinedRoom(roomId)!!
            // 50 is the level Matrix assigns to moderators by default; the read waits until bob's
            // own room info carries it.
            withTimeout(5_000) { bobsRoom.roomInfoFlow.first { it.roomPowerLevels?.powerLevelOf(bob.sessionId) == 50L } }
            bobsRoom.info().roomPowerLevels!!.powerLevelOf(bob.sessionId)
        }
        assertEquals(50L, bobsLevel)
        // Saved, the screen goes back to the room's roles.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Moderators")).fetchSemanticsNodes().isNotEmpty() }
        room.destroy()
    }

    @Test
    fun `from the room details the room is reported with a reason`() {
        val accounts = StandInAccounts(context)
        // bob, not the creator, files the report, so the server records his id as reporter.
        val (_, bob, roomId) = teamOfThree(accounts)
        val room = runBlocking { bob.getJoinedRoom(roomId)!! }
        // The only extra screen is the report form, whose presenter uses bob's client.
        val host = detailsFlow(accounts, bob, room, mapOf(ReportRoomNode::class to { c, p -> ReportRoomNode(c, p, ReportRoomPresenter.Factory.Impl(bob)) }))
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Report room")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Report room").performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Reason for reporting")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Reason for reporting").performTextInput("Spam")
        rule.onNodeWithText("Report").performClick()

        // The report reaches the server asynchronously, so the list is polled before its content
        // is compared.
        rule.waitUntil(5_000) { accounts.server.roomReports(roomId.value).isNotEmpty() }
        assertEquals(listOf(bob.sessionId.value to "Spam"), accounts.server.roomReports(roomId.value).map { it.reporter to it.reason })
        room.destroy()
    }

    /**
     * From the graph-made details of Alice's room [roomId], each of [rows] opens a screen: the one on top once all open,
     * after [then] ran while the room is still open.
     */
    private fun opened(alice: RustMatrixClient, roomId: RoomId, vararg rows: String, plugins: List<Plugin> = emptyList(), then: () -> Unit = {}): Node {
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // The room handle opened here is released only after then has run.
        val host = graphDetailsFlow(alice, room, plugins)
        // As the signed-in screens show them, with the account's nicknames.
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId)
        // The flow is shown inside a provider of the account's nicknames, as the signed-in screens
        // supply it.
        showContent { ElementTheme { CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) { host.View(Modifier) } } }
        for (row in rows) {
            // The current top is recorded first, so the wait below can tell when a new screen
            // replaced it.
            val under = rule.runOnIdle { host.node.shown() }
            // Matching on click action as well skips labels with the same text that cannot be
            // clicked.
            rule.waitUntil(5_000) { rule.onAllNodes(hasText(row) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText(row) and hasClickAction()).performScrollTo().performClick()
            // Compared by identity: the row counts as opened only when a different node object is
            // on top.
            rule.waitUntil(5_000) { rule.runOnIdle { host.node.shown() } !== under }
        }
        // then runs while the room is still open; the screen read before it is returned, even if
        // then navigated away.
        return rule.runOnIdle { host.node.shown() }.also { then(); room.destroy() }
    }

    /** Alice's DM on [accounts] with Bob, who joined it ([before] run on Bob first): Alice, (the DM, Bob's id) and Bob. */
    private fun aliceAndBobsDm(
        accounts: StandInAccounts = StandInAccounts(RuntimeEnvironment.getApplication()),
        before: suspend (bob: RustMatrixClient) -> Unit = {},
    ): Triple<RustMatrixClient, Pair<RoomId, UserId>, RustMatrixClient> = runBlocking {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // before runs before the DM exists, so changes made to bob's profile are already in place
        // when alice opens it.
        before(bob)
        val roomId = alice.createDM(bob.sessionId, false).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        // The middle pair gives the DM's id and bob's user id, which the profile screens are
        // checked against.
        Triple(alice, roomId to bob.sessionId, bob)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' notifications row opens the room's notification settings`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        assertTrue(opened(alice, roomId, "Notifications") is RoomNotificationSettingsNode)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a room notifying of mentions only offers Mute in its details, which mutes it`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // The mode is set first, and the next line waits until the room info reports it, so the
        // details open showing the mentions-only state.
        runBlocking { room.baseRoom.setNotificationMode(RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY).getOrThrow() }
        runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.userDefinedNotificationMode == RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY } } }
        // No rows are given, so this only shows the details and releases the handle; the Mute row
        // is used directly on that screen.
        opened(alice, roomId)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Mute") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Mute") and hasClickAction()).performScrollTo().performClick()
        // Reaching MUTE in the room info proves the click changed the room's mode.
        runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.userDefinedNotificationMode == RoomNotificationMode.MUTE } } }
        room.destroy()
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' wallpaper row opens the chat's wallpaper`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        assertTrue(opened(alice, roomId, "Chat wallpaper") is TeamChatChatWallpaperNode)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' message timer sets how long the room's new messages stay`() = TeamChatOrgServer().use { orgServer ->
        val accounts = StandInAccounts(context, orgServer.baseUrl)
        val (alice, _, roomId) = teamOfThree(accounts)
        opened(alice, roomId) {
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Delete messages after") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Delete messages after") and hasClickAction()).performScrollTo().performClick()
            // Chosen from the options that the timer row opens.
            rule.onNode(hasText("1 day") and hasClickAction()).performClick()
            // Read back from the room's state by a fresh reader.
            val reader = DefaultTeamChatDisappearingMessages(context, accounts.store)
            // 86_400_000 ms is 24 × 60 × 60 × 1000, one day; a fresh reader refreshes until its
            // stored lifetime for the room matches.
            rule.waitUntil(5_000) { runBlocking { reader.refresh(alice.sessionId.value, roomId) }.isSuccess && reader.lifetimes.value[roomId.value] == 86_400_000L }
        }
        // use returns the body's last value, and the node from opened would make the test return a
        // value; Unit keeps it void for JUnit.
        Unit
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' switches make the room a favourite, restrict saving its files and make it verified-only`() = TeamChatOrgServer().use { orgServer ->
        val accounts = StandInAccounts(context, orgServer.baseUrl)
        val (alice, _, roomId) = teamOfThree(accounts)
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        opened(alice, roomId) {
            // The three switches are toggled in this order, each waited for, since they may appear
            // only after loading.
            for (row in listOf("Favourite", "Saving restricted", "Verified-only chat")) {
                rule.waitUntil(5_000) { rule.onAllNodes(hasText(row) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
                rule.onNode(hasText(row) and hasClickAction()).performScrollTo().performClick()
            }
            // The favourite state is checked through the room info of alice's own handle.
            runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.isFavorite } } }
            // Read back from the room's state by fresh readers.
            val restriction = DefaultTeamChatContentRestriction(context, accounts.store)
            val verifiedOnly = DefaultTeamChatVerifiedOnlyChats(context, accounts.store)
            // Each reader is refreshed until it succeeds and reports the room's setting, so the
            // check does not use cached state.
            rule.waitUntil(5_000) { runBlocking { restriction.refresh(alice.sessionId.value, roomId.value) }.isSuccess && restriction.isRestricted(roomId) }
            rule.waitUntil(5_000) { runBlocking { verifiedOnly.refresh(alice.sessionId, roomId) }.isSuccess && verifiedOnly.isVerifiedOnly(roomId) }
        }
        // Released after opened has already released its own handle.
        room.destroy()
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' invite row opens the invites`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        assertTrue(opened(alice, roomId, "Invite people") is RoomInviteMembersNode)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details' pinned messages row opens the room's pinned messages, which back leaves`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        // A message is sent and the latest event is pinned, which gives the row its count of 1.
        runBlocking { alice.getJoinedRoom(roomId)!!.use { it.liveTimeline.sendMessage("Meeting at 3", null, emptyList()).getOrThrow(); it.pinEvent(it.liveTimeline.getLatestEventId().getOrThrow()!!).getOrThrow() } }
        val pinned = opened(alice, roomId, "Pinned messages (1)") {
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Meeting at 3")).fetchSemanticsNodes().isNotEmpty() }
            // Back must return to the details; the wait below checks that the pinned row shows
            // again.
            rule.onNode(hasContentDescription("Back")).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned messages (1)") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        }
        // The node returned is the one opened by the row, taken before then pressed back.
        assertTrue(pinned is MessagesFlowNode)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a DM's profile row opens the other person's details`() {
        val (alice, dm) = aliceAndBobsDm()
        // The Profile row of a DM opens the member details, whose inputs must name bob.
        val details = opened(alice, dm.first, "Profile") as RoomMemberDetailsNode
        assertEquals(dm.second, details.inputs<RoomMemberDetailsNode.Inputs>().userId)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `from a DM's profile the other person's verification opens`() {
        val (alice, dm) = aliceAndBobsDm()
        // Two rows in turn: Profile, then Verify on bob's details.
        assertTrue(opened(alice, dm.first, "Profile", "Verify") is OutgoingVerificationNode)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `from a DM's profile the other person's picture opens in the media viewer`() {
        // A 4x3 bitmap encoded as PNG supplies image bytes for the avatar upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val (alice, dm) = aliceAndBobsDm { bob -> bob.setDisplayName("Bob").getOrThrow(); bob.uploadAvatar("image/png", png).getOrThrow() }
        // The flow holding the member details is kept, so shown() on it can detect the viewer
        // opening over the profile.
        val flow = opened(alice, dm.first, "Profile").parent!!

        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("User avatar") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("User avatar") and hasClickAction()).performClick()
        // Bob's picture, loaded from the server, in the viewer over the profile.
        rule.waitUntil(5_000) {
            // The viewer's image described as "Bob" is not clickable, which tells it apart from
            // the clickable avatar on the profile.
            rule.runOnIdle { flow.shown() } is MediaViewerNode &&
                rule.onAllNodes(hasContentDescription("Bob") and !hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `from a DM's profile Message opens the direct chat through the joined room's flow, and Call calls in it`() {
        val (alice, dm) = aliceAndBobsDm()
        val navigated = mutableListOf<RoomId>()
        // The callback is passed as a plugin, so navigation out of the details is recorded instead
        // of taking place.
        opened(alice, dm.first, "Profile", plugins = listOf(object : JoinedRoomLoadedFlowNode.Callback {
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) { navigated += roomId }
        }))
        rule.onNode(hasText("Message") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { navigated.isNotEmpty() }
        assertEquals(listOf(dm.first), navigated)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Call") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Call") and hasClickAction()).performClick()
        // Call starts an activity; its intent from the shadowed application carries the call data
        // extra.
        val call = IntentCompat.getParcelableExtra(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, "EXTRA_CALL_TYPE", CallData::class.java)
        // The data names alice's session and the DM's room; the last argument is true.
        assertEquals(CallData(alice.sessionId.value, dm.first.value, true), call)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a text found in the room's media search opens the room at that message through the joined room's flow`() {
        val (alice, _, roomId) = teamOfThree(StandInAccounts(RuntimeEnvironment.getApplication()))
        // The latest event id after sending is the message's id, which the navigation must carry.
        val meeting = runBlocking { alice.getJoinedRoom(roomId)!!.use { it.liveTimeline.sendMessage("Meeting at 3", null, emptyList()).getOrThrow(); it.liveTimeline.getLatestEventId().getOrThrow()!! } }
        val navigated = mutableListOf<Pair<RoomId, EventId?>>()
        opened(alice, roomId, "Media", plugins = listOf(object : JoinedRoomLoadedFlowNode.Callback {
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) { navigated += roomId to eventId }
        })) {
            // Searching lists the text message that the row opened above.
            rule.onNode(hasContentDescription("Search")).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Meeting at 3") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("Meeting at 3") and hasClickAction()).performClick()
            rule.waitUntil(5_000) { navigated.isNotEmpty() }
        }
        // One navigation, to this room at the message's event.
        assertEquals(listOf(roomId to meeting), navigated)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `withdrawing the verification of a member whose identity changed accepts their new one and drops the card`() {
        // Installed before any account or client is created here.
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(RuntimeEnvironment.getApplication())
        val (alice, dm, bob) = aliceAndBobsDm(accounts)
        val (server, aliceId, bobId) = Triple(accounts.server, alice.sessionId.value, bob.sessionId.value)
        // bob gets cross-signing, alice marks that identity verified, and then bob resets it, so
        // the identity alice verified is no longer his current one.
        server.ensureCrossSigning(bobId, bob.deviceId.value)
        server.trustIdentity(aliceId, bobId, "verified", server.identity(bobId))
        server.resetCrossSigning(bobId, bob.deviceId.value, "secret-bob")
        // Only the Profile row is opened; the card is then used on bob's details screen.
        opened(alice, dm.first, "Profile")

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Withdraw verification") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Withdraw verification") and hasClickAction()).performScrollTo().performClick()
        // The card disappears once the withdrawal is done.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Withdraw verification")).fetchSemanticsNodes().isEmpty() }
        // alice now pins bob's current identity.
        assertEquals(server.identity(bobId), server.trustedIdentity(aliceId, bobId, "pinned"))
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a DM's safety number row opens the safety number with the other person, shown while Bob's new phone is not verified yet`() {
        val accounts = StandInAccounts(RuntimeEnvironment.getApplication())
        val (alice, dm, bobsPhone) = aliceAndBobsDm(accounts)
        runBlocking {
            // Both clients reset their identity with a password, so each has cross-signing before
            // bob switches phones.
            mapOf(alice to "secret-alice", bobsPhone to "secret-bob").forEach { (client, password) ->
                (client.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword(password).getOrThrow()
            }
        }
        // Bob signs in on a new phone and signs out of the one that made his identity.
        val bob = dm.second.value
        // The device list is read before the new login, so only the older devices are deleted.
        val oldPhones = accounts.server.devices(bob).map { it.deviceId }
        accounts.server.login("bob", "secret-bob", "New phone")
        accounts.server.deleteDevices(bob, oldPhones)
        val safetyNumber = opened(alice, dm.first, "Safety number") {
            rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Safety number:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        } as TeamChatSafetyNumberNode
        assertEquals(bob, safetyNumber.inputs<TeamChatSafetyNumberNode.Inputs>().otherUserId)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details count the requests to join, and one declined there leaves the list`() {
        val accounts = StandInAccounts(RuntimeEnvironment.getApplication())
        val (alice, _, roomId) = teamOfThree(accounts)
        // The join rule is set to Knock before dave knocks, so his request is accepted and counted
        // in the details.
        runBlocking {
            val dave = accounts.signUp("dave")
            dave.setDisplayName("Dave").getOrThrow()
            alice.getJoinedRoom(roomId)!!.use { it.updateJoinRule(JoinRule.Knock).getOrThrow() }
            dave.knockRoom(roomId, "Let me in").getOrThrow()
        }
        // "(1)" in the row's label is the count of pending requests.
        opened(alice, roomId, "Requests to join (1)") {
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Dave")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Decline").performClick()
            // The list has no requests left after the decline.
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("No one is asking to join.")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Dave").assertDoesNotExist()
        }
    }
}

/** The room's details flow as the room's graph makes it, over [room] as [client] sees it, below the session's graph. */
internal fun graphDetailsFlow(client: RustMatrixClient, room: JoinedRustRoom, plugins: List<Plugin> = emptyList()): GraphHost<RoomDetailsFlowNode> {
    // The session graph is created for the client from the application's AppGraph, so the
    // application must be an ElementXApplication.
    val session = AppGraph.Impl(RuntimeEnvironment.getApplication() as ElementXApplication).create(client)
    // The room graph's factories are added last, so for a node class present in both, the room's
    // factory replaces the session's.
    val nodes = session.nodeFactories() + (session as RoomGraph.Factory).create(room, room).nodeFactories()
    // Inside mapValues the lambda's own plugins parameter shadows the function's, so the
    // function's plugins reach only the root node built below.
    return GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
        nodes.getValue(RoomDetailsFlowNode::class).create(bc, plugins) as RoomDetailsFlowNode
    }.build()
}

/** The screen on top of this flow. */
internal fun ParentNode<*>.shown(): Node = children.value.values.mapNotNull { it.nodeOrNull }.last()

/** Alice's room "Team" that Bob and Carol (shown by those names) joined: Alice, Bob and the room's id. */
internal fun teamOfThree(accounts: StandInAccounts): Triple<RustMatrixClient, RustMatrixClient, RoomId> = runBlocking {
    val alice = accounts.signUp("alice")
    val bob = accounts.signUp("bob")
    val carol = accounts.signUp("carol")
    // Display names are set so screens show "Bob" and "Carol" for the tests to find; alice gets
    // none.
    bob.setDisplayName("Bob").getOrThrow()
    carol.setDisplayName("Carol").getOrThrow()
    val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId, carol.sessionId)).getOrThrow()
    // Both must join before the triple is returned; otherwise they would only be invited.
    bob.joinRoom(roomId).getOrThrow()
    carol.joinRoom(roomId).getOrThrow()
    Triple(alice, bob, roomId)
}
