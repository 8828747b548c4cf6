/*
 * Runs the messages flow inside ElementXApplication under Robolectric, built from the app's own
 * dependency graph for a freshly signed-up account, and drives it through Compose UI. shownFlow
 * combines the session's and the room's node factories into a GraphHost and shows it. shown
 * returns the top child node, so tests can assert which screen navigation reached. Server-side
 * setup, such as tombstone, create and power-level state events, goes through the accounts'
 * server. Waits poll the semantics tree, mostly for five seconds. The midnight test swaps the
 * JVM's default time zone and restores it in a finally block.
 */
package io.element.android.features.messages.impl

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.text.format.Formatter
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.IntentCompat
import coil3.SingletonImageLoader
import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.operation.pop
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.location.impl.share.ShareLocationNode
import io.element.android.features.location.impl.show.ShowLocationNode
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class MessagesFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication() as ElementXApplication
    private val accounts = StandInAccounts(app)
    /**
     * Signed up as the test instance is made, and JUnit makes one instance per test method, so
     * each test starts from its own account.
     */
    private val client = runBlocking { accounts.signUp("alice") }
    /**
     * One graph per test, built on first use and shared by shownFlow and by direct lookups such as
     * the current-call service.
     */
    private val appGraph by lazy { AppGraph.Impl(app) }
    /**
     * Set by shownFlow; the screenshot and settings tests reach into it.
     */
    private lateinit var activity: Activity

    /** The messages flow of [room] as the room's graph makes it, shown, with [plugins] (the room flow's callback). */
    private fun shownFlow(room: JoinedRustRoom, plugins: List<Plugin> = emptyList()): GraphHost<MessagesFlowNode> {
        val session = appGraph.create(client)
        // The session's screens (the forward screen) stand above the room's, as in the app.
        val nodes = session.nodeFactories() + (session as RoomGraph.Factory).create(room, room).nodeFactories()
        // Each factory is wrapped as a plain lambda for GraphHost. The root is MessagesFlowNode's
        // factory called with the given plugins, and the cast fails if that factory builds another
        // node type.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, plugins) as MessagesFlowNode
        }.build()
        // showContent returns the activity now displaying the host.
        activity = showContent { host.View(Modifier) }
        return host
    }

    /** The screen on top of the flow. */
    private fun GraphHost<MessagesFlowNode>.shown() = rule.runOnIdle { node.children.value.values.mapNotNull { it.nodeOrNull }.last() }

    /** The flow of a new room whose one message has its thread opened from the messages, with that message's id. */
    private fun shownThread(): Pair<GraphHost<MessagesFlowNode>, EventId> {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        val root = runBlocking { room.liveTimeline.sendMessage("Lunch?", null, emptyList()).getOrThrow(); room.liveTimeline.getLatestEventId().getOrThrow()!! }
        val host = shownFlow(room)
        (host.shown() as MessagesNode).plugins.filterIsInstance<MessagesNavigator>().single().navigateToThread(root, null)
        rule.waitUntil(5_000) { host.shown() is ThreadedMessagesNode }
        return host to root
    }

    @Test
    fun `a thread opened from the messages goes back to them when closed`() {
        val host = shownThread().first
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }
        assertEquals(listOf(MessagesFlowNode.NavTarget.Messages), host.node.backstack.elements.value.map { it.key.navTarget })
    }

    @Test
    fun `a thread's attachment menu opens the share-location screen, as the messages' does, sharing into the thread`() {
        val (host, root) = shownThread()
        // The thread's composer must be on screen before its attachment button can be tapped.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add attachment")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add attachment").performClick()
        rule.onNodeWithText("Location").performClick()
        rule.waitUntil(5_000) { host.shown() is ShareLocationNode }
        // The share screen receives a thread timeline mode whose thread id is the root message's
        // event id.
        assertEquals(Timeline.Mode.Thread(ThreadId(root.value)), host.shown().plugins.filterIsInstance<ShareLocationNode.Inputs>().single().timelineMode)
    }

    @Test
    fun `the banners of a replaced room that continues an older one ask the room's flow to open the room that replaced it and the older one`() {
        val (oldRoomId, newRoomId) = runBlocking { client.createRoom("Chat", null, false, emptyList()).getOrThrow() to client.createRoom("Chat 2", null, false, emptyList()).getOrThrow() }
        // A tombstone with an empty state key points the old room at the new one, which gives the
        // old room its replaced-room banner.
        accounts.server.sendStateEvent(oldRoomId.value, client.sessionId.value, "m.room.tombstone", "", """{"body":"Moved","replacement_room":"${newRoomId.value}"}""")
        val olderRoomId = runBlocking { client.createRoom("Chat 0", null, false, emptyList()).getOrThrow() }
        // A further create event names an older room as predecessor, which adds the second banner.
        accounts.server.sendStateEvent(oldRoomId.value, client.sessionId.value, "m.room.create", "", """{"creator":"${client.sessionId.value}","predecessor":{"room_id":"${olderRoomId.value}"}}""")
        val opened = mutableListOf<RoomId>()
        // Only navigateToRoom records anything; every other callback does nothing.
        val callback = object : DefaultMessagesEntryPoint.Callback {
            override fun navigateToCurrentLiveLocation() = Unit
            override fun forwardEvent(eventId: EventId) = Unit
            override fun close() = Unit
            override fun navigateToEditPoll(eventId: EventId) = Unit
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) { opened += roomId }
            override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
        }
        // The callback goes in as a plugin, and the room ids the banners open arrive in opened.
        shownFlow(runBlocking { client.getJoinedRoom(oldRoomId)!! }, listOf(callback))
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Open the new room", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Open the new room", substring = true).performClick()
        rule.waitUntil(5_000) { opened.isNotEmpty() }
        rule.onNodeWithText("continues an older one", substring = true).performClick()
        rule.waitUntil(5_000) { opened.size == 2 }
        // The new room comes first and the older one second, in the order the banners were tapped.
        assertEquals(listOf(newRoomId, olderRoomId), opened)
    }

    @Test
    fun `a direct chat without a name of its own is titled by the other member's name`() {
        // The display name is set before the chat is created, and the test waits for the chat to
        // show it.
        val bob = runBlocking { accounts.signUp("bob").also { it.setDisplayName("Bob Stone").getOrThrow() } }
        shownFlow(runBlocking { client.getJoinedRoom(client.createDM(bob.sessionId, false).getOrThrow())!! })
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob Stone")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the pinned banner's View all opens the room's pinned messages, back returns to the messages, and the list's Forward opens the forward screen`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        runBlocking {
            room.liveTimeline.sendMessage("Meeting at 3", null, emptyList()).getOrThrow()
            // Pinned before the flow is shown, so the pinned banner is there from the first
            // display.
            room.pinEvent(room.liveTimeline.getLatestEventId().getOrThrow()!!).getOrThrow()
        }
        val host = shownFlow(room)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("View all")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("View all").performClick()
        rule.waitUntil(5_000) { host.shown() is PinnedMessagesListNode }
        // The list's title counts the one pinned message.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned messages (1)")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Meeting at 3").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }
        assertEquals(listOf(MessagesFlowNode.NavTarget.Messages), host.node.backstack.elements.value.map { it.key.navTarget })
        // After going back, the banner is still shown, so View all opens the list a second time.
        rule.onNodeWithText("View all").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned messages (1)")).fetchSemanticsNodes().isNotEmpty() }
        // A tap on the pinned message opens its actions, among them Forward.
        rule.onNodeWithText("Meeting at 3").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Forward")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Forward").performClick()
        // Checked on the backstack's last navigation target, not through shown().
        rule.waitUntil(5_000) { host.node.backstack.elements.value.last().key.navTarget is MessagesFlowNode.NavTarget.Forward }
    }

    @Test
    fun `a tap on a member's name over their message shows what the user may do about them, and Remove from room removes them`() {
        val bob = runBlocking { accounts.signUp("bob").also { it.setDisplayName("Bob").getOrThrow() } }
        val roomId = runBlocking { client.createRoom("Chat", null, false, listOf(bob.sessionId)).getOrThrow() }
        // The invited account joins and sends before the flow opens, so its message is in the
        // timeline from the start.
        runBlocking { bob.joinRoom(roomId).getOrThrow(); bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow() }
        val room = runBlocking { client.getJoinedRoom(roomId)!! }
        shownFlow(room)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Remove from room")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Remove from room").performClick()
        // Checked on the room info rather than the UI: after the removal only the user remains
        // joined, a count of 1.
        runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.joinedMembersCount == 1L } } }
    }

    @Test
    fun `a tap on a message's read receipts opens the sheet of who read it`() {
        val bob = runBlocking { accounts.signUp("bob").also { it.setDisplayName("Bob").getOrThrow() } }
        val roomId = runBlocking { client.createRoom("Chat", null, false, listOf(bob.sessionId)).getOrThrow() }
        runBlocking {
            bob.joinRoom(roomId).getOrThrow()
            client.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Bob", null, emptyList()).getOrThrow()
            // The second account's read receipt is what labels the message Seen by Bob.
            bob.getJoinedRoom(roomId)!!.markAsRead(ReceiptType.READ).getOrThrow()
        }
        shownFlow(runBlocking { client.getJoinedRoom(roomId)!! })
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Seen by Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Seen by Bob").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a screenshot of the chat, as the system reports it, sends the room a notice`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        shownFlow(room)
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add attachment")).fetchSemanticsNodes().isNotEmpty() }
        // The system tells the activity's screen-capture observer, which calls the callbacks registered on it.
        val handler = Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }.get(activity)
        val observer = handler.javaClass.getDeclaredField("mObserver").apply { isAccessible = true }.get(handler)
        // Invoking onScreenCaptured runs the callbacks registered on the observer, as a real
        // capture would.
        observer.javaClass.getMethod("onScreenCaptured").invoke(observer)
        // The notice the chat then sends appears in the timeline with this text.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("took a screenshot", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the attachment menu's location entry opens the share-location screen`() {
        val host = shownFlow(runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! })
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add attachment")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add attachment").performClick()
        rule.onNodeWithText("Location").performClick()
        rule.waitUntil(5_000) { host.shown() is ShareLocationNode }
    }

    @Test
    fun `a failure in the chat is told in the chat, and not again on the settings list`() {
        val bob = runBlocking { accounts.signUp("bob") }
        val roomId = runBlocking { bob.createRoom("Chat", null, false, listOf(client.sessionId)).getOrThrow() }
        // Only Bob may pin.
        accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "m.room.power_levels", "", """{"events":{"m.room.pinned_events":50}}""")
        runBlocking { client.joinRoom(roomId).getOrThrow(); bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow() }
        val host = shownFlow(runBlocking { client.getJoinedRoom(roomId)!! })
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // The unmerged tree finds the message's own text node, and a tap there opens the message's
        // actions, where Pin is.
        rule.onNodeWithText("Hi Alice", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Pin").performClick()
        // The pin is refused by the server under the power levels set above, and the failure is
        // told inside the chat.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Something went wrong")).fetchSemanticsNodes().isNotEmpty() }

        // The settings root comes from the same graph the flow used, so an error kept in state
        // shared through that graph would show on its list.
        val settings = (host.graph as NodeFactoriesBindings).nodeFactories().getValue(PreferencesRootNode::class).create(BuildContext.root(null), emptyList()).build()
        // Replaces the activity's content with the settings screen on the UI thread.
        rule.runOnUiThread { (activity as ComponentActivity).setContent { settings.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Appearance")).fetchSemanticsNodes().isNotEmpty() }
        // Asserted only once Appearance shows, so the list has been drawn when the error's absence
        // is checked.
        rule.onNodeWithText("Something went wrong").assertDoesNotExist()
    }

    @Test
    fun `a call of the user's running in the room shows Join in the chat's top bar, which joins that room's call`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        shownFlow(room)
        // Reports an audio call running in this room to the app graph's current-call service.
        appGraph.defaultCurrentCallServiceProvider.invoke().onCallStarted(CurrentCall.RoomCall(room.roomId.value, isAudioCall = true))
        // Matching on a click action picks the button among all nodes reading Join.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Join") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Join") and hasClickAction()).performClick()
        // Joining starts an activity, and its intent carries the CallData under EXTRA_CALL_TYPE.
        val call = IntentCompat.getParcelableExtra(shadowOf(app).nextStartedActivity, "EXTRA_CALL_TYPE", CallData::class.java)
        // The session id, the room id and the audio flag given to onCallStarted all come through.
        assertEquals(CallData(client.sessionId.value, room.roomId.value, true), call)
    }

    @Test
    fun `a tap on an image in the timeline opens it in the media viewer`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        // A 4 by 3 bitmap compressed to PNG in memory for upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val url = runBlocking { client.uploadMedia("image/png", png).getOrThrow() }
        // Sent raw as an m.image event, so it carries the uploaded url, the file name and the mime
        // type.
        runBlocking { room.sendRaw("m.room.message", """{"msgtype":"m.image","body":"beach.png","filename":"beach.png","url":"$url","info":{"mimetype":"image/png"}}""").getOrThrow() }
        // Coil's global image loader is set to the client's loader before the flow is shown.
        SingletonImageLoader.setUnsafe(imageLoaderHolder(app).get(client))
        val host = shownFlow(room)
        // Waits until an Image node has a non-zero height, that is, until it has been laid out,
        // before tapping; loading may take up to 10 seconds.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Image")).fetchSemanticsNodes().any { it.size.height > 0 } }
        rule.onNodeWithContentDescription("Image").performClick()
        rule.waitUntil(5_000) { host.shown() is MediaViewerNode }
        rule.onNodeWithText("beach.png").assertExists()
    }

    @Test
    fun `a file, an audio file and a shared place show their rows, and a tap opens the text file's lines in the file viewer and the place in show location`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        runBlocking {
            val txt = client.uploadMedia("text/plain", "Buy milk".toByteArray()).getOrThrow()
            // The info declares 3000 bytes though the file holds far fewer; the row shows the
            // declared size, as checked below.
            room.sendRaw("m.room.message", """{"msgtype":"m.file","body":"plan.txt","filename":"plan.txt","url":"$txt","info":{"mimetype":"text/plain","size":3000}}""").getOrThrow()
            val ogg = client.uploadMedia("audio/ogg", ByteArray(5000)).getOrThrow()
            room.sendRaw("m.room.message", """{"msgtype":"m.audio","body":"song.ogg","url":"$ogg","info":{"mimetype":"audio/ogg","size":5000}}""").getOrThrow()
            room.sendRaw("m.room.message", """{"msgtype":"m.location","body":"Office","geo_uri":"geo:51.5,-0.12;u=10"}""").getOrThrow()
        }
        val host = shownFlow(room)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Office")).fetchSemanticsNodes().isNotEmpty() }
        // Formatted with the platform's formatter for the app's context, so the expected text
        // matches what it renders for 3000 bytes.
        rule.onNodeWithText(Formatter.formatShortFileSize(app, 3000)).assertExists()
        rule.onNodeWithText("song.ogg").assertExists()
        rule.onNodeWithContentDescription("Play").assertExists()
        rule.onNodeWithText("plan.txt").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Buy milk")).fetchSemanticsNodes().isNotEmpty() }
        // Pops the file viewer straight off the flow's backstack, which returns the flow to the
        // messages.
        rule.runOnIdle { host.node.backstack.pop() }
        rule.waitUntil(5_000) { host.shown() is MessagesNode }
        rule.onNodeWithText("Office").performClick()
        rule.waitUntil(5_000) { host.shown() is ShowLocationNode }
        // geo:51.5,-0.12 is shown with five decimals on each coordinate.
        rule.onNodeWithText("51.50000, -0.12000").assertExists()
    }

    @Test
    fun `a text typed in a chat the user leaves is kept as the chat's draft`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        // Resumed first, so that the later move to DESTROYED runs the full path through the
        // lifecycle.
        val host = shownFlow(room).also { it.updateLifecycleState(Lifecycle.State.RESUMED) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The node with a set-text action is the composer.
        rule.onNode(hasSetTextAction()).performTextReplacement("Half-written")

        // Destroying the host is the user leaving the chat.
        rule.runOnIdle { host.updateLifecycleState(Lifecycle.State.DESTROYED) }
        // Polls the room's stored draft every 50 ms until it holds the typed text; withTimeout
        // fails the test after 5 seconds.
        runBlocking { withTimeout(5_000) { while (room.baseRoom.loadComposerDraft(null).getOrNull()?.plainText != "Half-written") delay(50) } }
    }

    @Test
    fun `a recording going on when the app goes to the background stops, and waits in the composer to be sent`() {
        // Granted on the app so recording can start without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = shownFlow(runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! })
        host.updateLifecycleState(Lifecycle.State.RESUMED)
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Record a voice message")).fetchSemanticsNodes().isNotEmpty() }
        // Slid up, the hold goes on recording hands-free once let go.
        val record = rule.onNodeWithContentDescription("Record a voice message")
        // The slide distance is given in dp and converted to pixels inside the touch-input scope.
        record.performTouchInput { down(center); moveBy(Offset(0f, -90.dp.toPx())); up() }
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Pause recording")).fetchSemanticsNodes().isNotEmpty() }
        // Lets a second of recording run before the app is backgrounded.
        Thread.sleep(1_000)

        // Dropping to CREATED is the app going to the background. The test then expects the
        // recording to have stopped and to wait in the composer as a Voice message.
        rule.runOnIdle { host.updateLifecycleState(Lifecycle.State.CREATED) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Voice message")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `two messages sent on either side of the device's midnight each stand under their day's separator`() {
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        // Sends the message and gives the time the server gave it.
        fun send(text: String) = runBlocking {
            room.liveTimeline.sendMessage(text, null, emptyList()).getOrThrow()
            withTimeout(5_000) {
                // Waits for an event item with an event id whose content mentions the text, and
                // returns that event's timestamp in milliseconds.
                room.liveTimeline.timelineItems.first { items -> items.any { it is MatrixTimelineItem.Event && it.event.eventId != null && it.event.content.toString().contains(text) } }
            }.filterIsInstance<MatrixTimelineItem.Event>().first { it.event.content.toString().contains(text) }.event.timestamp
        }
        // The device's zone puts midnight on the first whole second after the first message, before the second one.
        val midnight = (send("Good night") / 1000 + 1) * 1000
        // Sleeps until 10 ms past that instant, so the second message is stamped after it;
        // coerceAtLeast(0) covers an instant already passed.
        Thread.sleep((midnight - System.currentTimeMillis()).coerceAtLeast(0) + 10)
        send("Good morning")
        val day = 86_400_000L
        // The zone offset that makes that instant local midnight: floorMod(-midnight, day) is what
        // must be added to reach a whole day, and values of half a day or more are moved down by a
        // day. Example: an instant 10 800 000 ms into its UTC day gives floorMod 75 600 000, which
        // becomes -10 800 000.
        val offset = Math.floorMod(-midnight, day).let { if (it >= day / 2) it - day else it }.toInt()
        val seconds = Math.abs(offset) / 1000
        val zone = TimeZone.getDefault()
        // The offset is formatted as sign, hours, minutes and seconds; -10 800 000 ms gives
        // GMT-03:00:00. The default zone is global to the JVM, which is why it is restored in
        // finally.
        TimeZone.setDefault(SimpleTimeZone(offset, "GMT%s%02d:%02d:%02d".format(if (offset < 0) "-" else "+", seconds / 3600, seconds / 60 % 60, seconds % 60)))
        try {
            shownFlow(room)
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Yesterday")).fetchSemanticsNodes().isNotEmpty() }
            // Top edges taken in this order must already be sorted, so each message stands below
            // its own day's separator.
            val tops = listOf("Yesterday", "Good night", "Today", "Good morning").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
            assertEquals(tops.sorted(), tops)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
