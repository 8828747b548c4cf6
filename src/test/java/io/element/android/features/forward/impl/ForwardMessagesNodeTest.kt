/*
 * Checks that forwarding refuses a message from a chat whose content is marked restricted. The
 * test creates the rooms Team and Plans on alice's account, posts a message in Team and marks Team
 * restricted through DefaultTeamChatContentRestriction. It then opens ForwardMessagesNode for that
 * message, picks Plans in the room picker and presses Done. forwardNodeFactories builds one send
 * guard and one content restriction that both screens share. The expected outcome is an error
 * text, no forwarded callback and no message in Plans.
 */
package io.element.android.features.forward.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.roomselect.impl.RoomSelectNode
import io.element.android.libraries.roomselect.impl.roomSelectPresenterFactory
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class ForwardMessagesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message of a chat whose content is restricted is not forwarded`() {
        // Handed to forwardNodeFactories for the verified contacts and for every forward
        // presenter. SupervisorJob keeps one failed child from cancelling the others, and the
        // scope is cancelled at the end.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val server = TeamChatOrgServer()
        val accounts = StandInAccounts(context, server.baseUrl)
        val (alice, teamId) = runBlocking {
            val alice = accounts.signUp("alice")
            alice to alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        }
        val (plansId, eventId) = runBlocking {
            val plansId = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            val team = alice.getJoinedRoom(teamId)!!
            team.liveTimeline.sendMessage("Our plans stay here", null, emptyList()).getOrThrow()
            // The restriction is set after the message has been sent. setRestricted takes the raw
            // user and room id strings, and getOrThrow fails the test if storing the flag fails.
            DefaultTeamChatContentRestriction(context, accounts.store).setRestricted(alice.sessionId.value, teamId.value, true).getOrThrow()
            alice.syncService.startSync()
            // Team's latest event is the message just sent. team.destroy() releases this room
            // handle once the id has been read, and a new handle is fetched below for the forward
            // params.
            plansId to team.liveTimeline.getLatestEventId().getOrThrow()!!.also { team.destroy() }
        }
        val forwarded = mutableListOf<RoomId>()
        val callback = object : ForwardMessagesNode.Callback {
            override fun onForwarded(roomIds: List<RoomId>) {
                forwarded += roomIds
            }
        }
        // This handle goes into the forward params and is destroyed after the checks.
        val room = runBlocking { alice.getJoinedRoom(teamId)!! }
        val factories = forwardNodeFactories(context, accounts, alice, scope)
        // The root is the forward node itself, built from the same map with the params and the
        // callback as its plugins. The picker it opens is built from the map's RoomSelectNode
        // entry.
        val host = GraphHost(factories) { bc ->
            factories.getValue(ForwardMessagesNode::class)(bc, listOf(DefaultForwardEntryPoint.Params(eventId, room), callback))
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Plans").performClick()
        // The wait matches on Done being enabled, not only on it being shown.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Done") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Done").performClick()
        // The refusal shows as an error text. forwarded staying empty, and the absence of any
        // MessageContent event in the current items of Plans' live timeline, show that nothing was
        // sent.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Something went wrong")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(emptyList<RoomId>(), forwarded)
        val messages = runBlocking {
            alice.getJoinedRoom(plansId)!!.liveTimeline.timelineItems.first()
                .filterIsInstance<MatrixTimelineItem.Event>().filter { it.event.content is MessageContent }
        }
        assertEquals(emptyList<MatrixTimelineItem.Event>(), messages)
        runBlocking { alice.syncService.stopSync() }
        room.destroy()
        scope.cancel()
        server.close()
    }
}

/** The forward screen's and the room picker's factories over [client]'s chats, as the session's graph creates them. */
internal fun forwardNodeFactories(
    context: Context,
    accounts: StandInAccounts,
    client: RustMatrixClient,
    scope: CoroutineScope,
): Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node> {
    // Wraps the verified-only-chats rule and this client's verified contacts. The same instance
    // goes to the room picker's presenters and to every forward presenter.
    val sendGuard = DefaultTeamChatSessionSendGuard(
        client,
        DefaultTeamChatSendGuard(DefaultTeamChatVerifiedOnlyChats(context, accounts.store)),
        DefaultTeamChatVerifiedContacts(context, client, scope),
    )
    // This is a separate instance from the one the test writes through; it sees the flag because
    // both use the same context and accounts.store.
    val contentRestriction = DefaultTeamChatContentRestriction(context, accounts.store)
    // The room picker's presenters are made once and shared by every RoomSelectNode this map
    // builds.
    val roomSelectPresenters = roomSelectPresenterFactory(context, client, DefaultTeamChatHiddenChats(context), sendGuard)
    // ForwardMessagesNode gets a presenter factory that takes the params, so each node's presenter
    // is bound to its own event and room.
    return mapOf(
        RoomSelectNode::class to { bc, plugins -> RoomSelectNode(bc, plugins, roomSelectPresenters) },
        ForwardMessagesNode::class to { bc, plugins ->
            ForwardMessagesNode(bc, plugins, { params -> ForwardMessagesPresenter(params, scope, contentRestriction, sendGuard) }, DefaultRoomSelectEntryPoint())
        },
    )
}
