/*
 * Drives RoomFlowNode against real Rust clients and checks which screen opens for a chat id, an
 * event, an alias, an invite or a space. It also checks that details and forwarding work. The flow
 * is built in two ways. open wires a GraphHost with hand-made builders for the alias resolver,
 * join, joined and loaded flow nodes over Alice's client. openFromSessionGraph takes every node
 * factory from the app's own session graph. In open, roomGraphFactory supplies the per-room graph
 * that creates the messages screen. Tests poll Compose semantics for up to 10_000 ms until a text
 * appears or disappears.
 */
package io.element.android.appnav.room

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.forward.impl.forwardNodeFactories
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.joinroom.impl.DefaultJoinRoomEntryPoint
import io.element.android.features.joinroom.impl.JoinRoomFlowNode
import io.element.android.features.joinroom.impl.JoinRoomPresenter
import io.element.android.features.joinroom.impl.acceptDeclineInvitePresenter
import io.element.android.features.joinroom.impl.di.DefaultCancelKnockRoom
import io.element.android.features.joinroom.impl.di.DefaultForgetRoom
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.TeamRoom
import io.element.android.features.messages.impl.messagesPresenter
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverNode
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverPresenter
import io.element.android.features.roomdetails.impl.DefaultRoomDetailsEntryPoint
import io.element.android.features.space.impl.DefaultSpaceEntryPoint
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.DefaultRoomGraphFactory
import io.element.android.x.di.RoomGraph
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * An IO scope shared by the room graphs, timeline controllers and session preferences store;
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * One holder for the test, handed to JoinedRoomLoadedFlowNode, so a test can later ask which
     * room was registered as active.
     */
    private val activeRooms = DefaultActiveRoomsHolder()

    /**
     * Cancels the shared scope after each test, which stops the coroutines the room graphs started
     * in it.
     */
    @After
    fun tearDown() = scope.cancel()

    /** Alice's room "Team", where Bob wrote "Hi Alice". */
    private fun team(): TeamRoom = runBlocking {
        // Bob must already be joined, as the non-null assertion requires, and sends before the
        // flow opens, so the text the tests wait for exists first.
        teamRoom(context).also { it.bob.getJoinedRoom(it.roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow() }
    }

    /** Shows Alice's room flow for [roomIdOrAlias] at [initialElement]; the room's graph creates the messages screen as the app's does. */
    private fun open(team: TeamRoom, roomIdOrAlias: RoomIdOrAlias, initialElement: RoomNavigationTarget = Root(eventId = null)) {
        // Maps each child node class the room flow may ask for to a builder; all of them act as
        // Alice, and the loaded flow gets the shared active-rooms holder and a room graph factory
        // on the shared scope.
        val host = GraphHost(
            mapOf(
                RoomAliasResolverNode::class to { buildContext: BuildContext, plugins: List<Plugin> -> RoomAliasResolverNode(buildContext, plugins, RoomAliasResolverPresenter.MetroFactory { team.alice }) },
                JoinedRoomFlowNode::class to { buildContext: BuildContext, plugins: List<Plugin> -> JoinedRoomFlowNode(buildContext, plugins, DefaultKnockRoom(team.alice), NoopAnalyticsService()) },
                JoinRoomFlowNode::class to { buildContext: BuildContext, plugins: List<Plugin> ->
                    JoinRoomFlowNode(buildContext, plugins, { roomId, alias -> JoinRoomPresenter(roomId, alias, team.alice, DefaultJoinRoom(team.alice, NoopAnalyticsService()), DefaultKnockRoom(team.alice), DefaultCancelKnockRoom(team.alice), DefaultForgetRoom(team.alice), acceptDeclineInvitePresenter(context, team.alice)) }, DefaultAcceptDeclineInviteView(), DefaultDeclineAndBlockEntryPoint())
                },
                JoinedRoomLoadedFlowNode::class to { buildContext: BuildContext, plugins: List<Plugin> ->
                    JoinedRoomLoadedFlowNode(buildContext, plugins, DefaultMessagesEntryPoint(), DefaultRoomDetailsEntryPoint(), DefaultSpaceEntryPoint(), DefaultForwardEntryPoint(), activeRooms, roomGraphFactory(context, team.accounts, team.alice, scope))
                },
            ),
        ) { buildContext ->
            RoomFlowNode(
                buildContext,
                listOf(RoomFlowNode.Inputs(roomIdOrAlias, initialElement = initialElement)),
                team.alice,
                DefaultJoinRoomEntryPoint(),
                DefaultTeamChatDeletedChats(context),
                DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)),
            )
        }.build()
        // Shown inside the app theme so the compose rule can find the flow's text.
        showContent { ElementTheme { host.View(Modifier) } }
    }

    @Test
    fun `a joined chat opened by its id shows its messages from the room's graph`() {
        val team = team()
        // Opens by room id a room Alice has joined, so the joined and loaded flows should lead to
        // the messages screen.
        open(team, RoomIdOrAlias.Id(team.roomId))

        // Finding Bob's message shows the messages screen came from roomGraphFactory's builder,
        // and the active-rooms check shows the flow registered this room for Alice's session.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        assertNotNull(activeRooms.getActiveRoomMatching(team.alice.sessionId, team.roomId))
    }

    @Test
    fun `a chat opened at one of its messages, as a notification's link opens it, scrolls back to that message`() {
        val team = team()
        val hiAlice = runBlocking {
            val timeline = team.bob.getJoinedRoom(team.roomId)!!.liveTimeline
            // The latest event id is read before the 30 later messages are sent, so it is Hi
            // Alice, which those messages then push away from the newest end.
            timeline.getLatestEventId().getOrThrow()!!.also { repeat(30) { timeline.sendMessage("Later $it", null, emptyList()).getOrThrow() } }
        }
        // Root takes the event id as a string, so the EventId's value is passed, and the test
        // passes only if opening at it brings Hi Alice into view.
        open(team, RoomIdOrAlias.Id(team.roomId), Root(eventId = hiAlice.value))

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a chat opened by its alias is resolved to its room first`() {
        val team = team()
        // The canonical alias is written straight to the homeserver as Alice, with the empty state
        // key this event type uses, so the alias points at the room before the flow resolves it.
        team.alice.innerClient.homeserver.sendStateEvent(
            team.roomId.value, team.alice.sessionId.value, "m.room.canonical_alias", "", """{"alias":"#team:chat.test"}""",
        )
        open(team, RoomIdOrAlias.Alias(RoomAlias("#team:chat.test")))

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a chat the user is invited to shows the join screen, and accepting the invite opens its messages`() {
        val team = team()
        val roomId = runBlocking {
            // Bob creates the room with Alice in its invite list and writes into it, so Alice is
            // only invited when the flow opens.
            team.bob.createRoom("Lunch", null, false, listOf(team.alice.sessionId)).getOrThrow().also {
                team.bob.getJoinedRoom(it)!!.liveTimeline.sendMessage("Lunch at noon?", null, emptyList()).getOrThrow()
            }
        }
        open(team, RoomIdOrAlias.Id(roomId))

        // The join screen's Accept button shows instead of messages, and accepting must lead the
        // flow on to Bob's message.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Accept")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Accept")).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Lunch at noon?")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the join screen of a room the user is invited to shows its address without the TeamChat server name`() {
        val team = team()
        val roomId = runBlocking {
            team.bob.createRoom("Lunch", null, false, listOf(team.alice.sessionId)).getOrThrow().also {
                // The alias's server part is teamchat.example, and the join screen is expected to
                // show only #lunch.
                team.bob.getJoinedRoom(it)!!.updateCanonicalAlias(RoomAlias("#lunch:teamchat.example")).getOrThrow()
            }
        }
        // Built through the session graph, so the app's own join screen and its alias display are
        // used.
        openFromSessionGraph(team.alice, roomId)

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("#lunch")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a space opened in the room flow shows its rooms from the space's flow, one is joined there, and tapped it opens`() {
        // Uses new accounts instead of team(), because this case needs a space, a public child
        // room and Bob joined only to the space.
        val accounts = StandInAccounts(context)
        val (bob, spaceId, plansId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // The space is created straight on the server, where the m.space room type can be
            // given, with Bob invited.
            val spaceId = RoomId(accounts.server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space"))
            val plansId = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            // The join rule is set to public so Bob, who was never invited to Plans, can join it
            // from the space.
            accounts.server.sendStateEvent(plansId.value, alice.sessionId.value, "m.room.join_rules", "", """{"join_rule":"public"}""")
            // Alice adds Plans as a child of the space, so the space's room list is expected to
            // include it.
            alice.spaceService.addChildToSpace(spaceId, plansId).getOrThrow()
            // Bob accepts the space invite, so the flow opens the space as a joined room.
            bob.joinRoom(spaceId).getOrThrow()
            Triple(bob, spaceId, plansId)
        }
        val opened = mutableListOf<RoomId>()
        // Records each room the loaded flow asks to navigate to instead of opening it, so the
        // final tap can be checked.
        val callback = object : JoinedRoomLoadedFlowNode.Callback {
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) {
                opened += roomId
            }
        }
        openFromSessionGraph(bob, spaceId, callback)

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        // The only Join button is on the Plans row, and its disappearance is taken as the join
        // finishing before Bob's membership is checked.
        rule.onNode(hasText("Join")).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Join")).fetchSemanticsNodes().isEmpty() }
        assertNotNull(runBlocking { bob.getJoinedRoom(plansId) })
        rule.onNode(hasText("Plans")).performClick()
        // Tapping the now joined room must navigate once, to Plans.
        assertEquals(listOf(plansId), opened)
    }

    /** Shows [client]'s room flow for [roomId] as the session's graph makes it, as home's tap opens it. */
    private fun openFromSessionGraph(client: RustMatrixClient, roomId: RoomId, vararg callbacks: Plugin) {
        // The Robolectric application is cast to ElementXApplication, so the test application must
        // be that class; create(client) gives the session graph, whose node factories build every
        // node here.
        val nodes = AppGraph.Impl(RuntimeEnvironment.getApplication() as ElementXApplication).create(client).nodeFactories()
        // Wraps each factory as a GraphHost builder; the root gets the room id and any extra
        // callbacks as its plugins, and the cast requires the factory to return a RoomFlowNode.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(RoomFlowNode::class).create(bc, listOf(RoomFlowNode.Inputs(RoomIdOrAlias.Id(roomId))) + callbacks) as RoomFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
    }

    @Test
    fun `a tap on the chat's name over its messages opens the room's details`() {
        val team = team()
        openFromSessionGraph(team.alice, team.roomId)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        // Tapping the chat's title opens the details, recognised by the member count of 2 for
        // Alice and Bob.
        rule.onNode(hasText("Team")).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("2 members")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a message forwarded from the chat's action list reaches the other chat, and the chat shows again`() {
        val team = team()
        val plansId = runBlocking {
            // Bob is invited and joins, so he can read what arrives in Plans; Alice's sync is
            // started here and stopped at the end, and its result is not checked.
            team.alice.createRoom("Plans", null, false, listOf(team.bob.sessionId)).getOrThrow().also {
                team.bob.joinRoom(it).getOrThrow()
                team.alice.syncService.startSync()
            }
        }
        open(team, RoomIdOrAlias.Id(team.roomId))
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        // Tapping the message opens its action list, where Forward starts the forward screens.
        rule.onNode(hasText("Hi Alice")).performClick()
        rule.onNode(hasText("Forward")).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Plans")).performClick()
        // Done is clicked only once it is enabled, after Plans has been picked.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Done") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Done")).performClick()
        // The picker's Plans entry disappearing and Hi Alice showing again mean the flow returned
        // to the chat.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isEmpty() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        val seen = runBlocking {
            withTimeout(5_000) {
                // Waits up to 5_000 ms for the first timeline emission that holds a message, then
                // collects every message body from it; exactly Hi Alice must arrive.
                team.bob.getJoinedRoom(plansId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { (it as? MatrixTimelineItem.Event)?.event?.content is MessageContent }
                }
            }.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { (it.event.content as? MessageContent)?.body }
        }
        assertEquals(listOf("Hi Alice"), seen)
        runBlocking { team.alice.syncService.stopSync() }
    }
}

/**
 * The graphs of [client]'s rooms: each creates the messages screen as the app's does; its navigator, the callback the
 * room's flow hands over, is added to [navigators]. Every room takes the session's one [sessionPreferencesStore], as the
 * session graph hands it (DataStore allows one active store a file).
 */
internal fun roomGraphFactory(
    context: Context,
    accounts: StandInAccounts,
    client: RustMatrixClient,
    scope: CoroutineScope,
    navigators: MutableList<MessagesNavigator> = mutableListOf(),
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, client.sessionId, scope),
) =
    DefaultRoomGraphFactory(object : RoomGraph.Factory {
        // Each call builds a new graph over the given joined room, closing over the shared scope,
        // accounts, navigators list and preferences store.
        override fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph = object : RoomGraph {
            override val analyticsSendMessageWatcher = NoopAnalyticsSendMessageWatcher()
            // A getter, so each read builds a new pinned-events provider.
            override val pinnedEventsTimelineProvider get() = DefaultPinnedEventsTimelineProvider(joinedRustRoom, client.syncService, CoroutineDispatchers())
            // Also a getter: each read creates a new TimelineController on the live timeline,
            // including the one MessagesFlowNode's cast receives.
            override val timelineProvider: TimelineProvider
                get() = TimelineController(joinedRustRoom, joinedRustRoom.liveTimeline, scope, CoroutineDispatchers())
            // The messages flow and messages screen builders are merged with the forward screens'
            // factories, then nodeFactoriesOf turns them into the map the graph returns.
            override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = nodeFactoriesOf(
                mapOf(
                    MessagesFlowNode::class to { buildContext: BuildContext, plugins: List<Plugin> ->
                        MessagesFlowNode(buildContext, plugins, DefaultForwardEntryPoint(), timelineProvider as TimelineController)
                    },
                    MessagesNode::class to { buildContext: BuildContext, plugins: List<Plugin> ->
                        val navigator = plugins.filterIsInstance<MessagesNavigator>().single().also(navigators::add)
                        // single() requires exactly one MessagesNavigator among the plugins, and
                        // fails otherwise; it is recorded in navigators before the presenter is
                        // built with it and the session's one preferences store.
                        MessagesNode(buildContext, plugins, messagesPresenter(context, accounts, joinedRustRoom, scope, navigator, sessionPreferencesStore), TimelineItemPresenterFactories(emptyMap()))
                    },
                ) + forwardNodeFactories(context, accounts, client, scope),
            ).nodeFactories()
        }
    })
