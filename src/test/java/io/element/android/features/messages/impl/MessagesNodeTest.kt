/*
 * Robolectric tests drive the messages screen of a two-member room through Compose test actions
 * and check what the room's members see as a result. aliceScreen creates the room with Bob's
 * opening message and builds the screen for Alice. The shown screen is then tapped, typed into or
 * held. Each outcome is awaited either in the UI tree or in the other member's live timeline, read
 * off the main thread by awaitOffMain. Waits use fixed timeouts, so a step that never happens
 * fails with a timeout rather than hanging. The coroutine scope is shared by every test and
 * cancelled after each one.
 */
package io.element.android.features.messages.impl

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.graphics.Bitmap
import android.text.format.Formatter
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performFirstLinkClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import coil3.SingletonImageLoader
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.GraphHost
import androidx.compose.ui.test.hasClickAction
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.recentemojis.impl.DefaultGetRecentEmojis
import io.element.android.libraries.teamchat.TeamChatSecureWindowsBindings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSessionKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import io.element.android.x.di.RoomGraph
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Runs on Robolectric so the Android framework, the application and its graph exist in the JVM;
 * each test shows its screen with showContent and reads it through the empty compose rule.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesNodeTest {
    // The v2 rule: coroutines the screens start resume on the main thread, as in the app (v1's unconfined dispatcher
    // resumed them, and the Recomposer, on the background thread that completed their work while the main thread measured).
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * The application context doubles as the app object below, whose graph builds the room nodes
     * and settings stores.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val app = context as ElementXApplication
    /**
     * Background work that waits on timelines runs here; SupervisorJob keeps one failed async from
     * cancelling the others, and tearDown cancels whatever is still running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Cancelling after each test stops flows collected by awaitOffMain or the typing presenter
     * from outliving it.
     */
    @After
    fun tearDown() = scope.cancel()

    /**
     * Alice's messages screen of a room with Bob, where Bob wrote "Hi Alice"; [closed] counts the back presses, [forwarded] the forwards asked for.
     */
    private suspend fun aliceScreen(closed: () -> Unit, forwarded: (EventId) -> Unit): Pair<MessagesNode, TeamRoom> {
        // teamRoom yields the two signed-in clients, the shared room's id and access to the
        // accounts and server that later tests use.
        val team = teamRoom(context)
        val (_, alice, bob, roomId) = team
        // Only Bob gets a display name here, so Alice shows by her user id wherever the screen
        // names her, as the reaction summary test relies on.
        bob.setDisplayName("Bob").getOrThrow()
        // Bob's message is sent before the node is built, so the screen opens on a timeline that
        // already holds "Hi Alice".
        bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow()
        return messagesNode(alice, roomId, closed, forwarded) to team
    }

    /** [client]'s messages screen of [roomId] as the room's graph makes it, with the navigator the messages flow hands it. */
    private suspend fun messagesNode(client: RustMatrixClient, roomId: RoomId, closed: () -> Unit = {}, forwarded: (EventId) -> Unit = {}): MessagesNode {
        // Only close and forwardEvent reach the test's lambdas; every other navigation request is
        // ignored, so a test can only observe those two.
        val navigator = object : DefaultMessagesEntryPoint.Callback {
            override fun navigateToCurrentLiveLocation() = Unit
            override fun close() = closed()
            override fun forwardEvent(eventId: EventId) = forwarded(eventId)
            override fun navigateToEditPoll(eventId: EventId) = Unit
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit
            override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
        }
        // The user allowed the microphone when asked; Android asks only for a permission the manifest declares.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        // The shadow application is granted the permission only when the manifest lists it,
        // matching what the system would allow; the voice recording tests need it.
        if (Manifest.permission.RECORD_AUDIO in declared) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val room = client.getJoinedRoom(roomId)!!
        // The graph made for the client is cast to the room graph factory; its node factories are
        // keyed by node class, so getValue throws if MessagesNode has none.
        val nodes = (app.graph.create(client) as RoomGraph.Factory).create(room, room).nodeFactories()
        // BuildContext.root(null) gives a root with no saved state; the navigator is passed as the
        // node's only plugin, and build() returns the node ready to show.
        return nodes.getValue(MessagesNode::class).create(BuildContext.root(null), listOf(navigator)).build() as MessagesNode
    }

    /** Waits for [block] off the main thread, while the main thread runs the work the screen queued there (the v2 rule's dispatcher). */
    private fun <T> awaitOffMain(block: suspend CoroutineScope.() -> T): T {
        // The block starts on the IO scope at once, so it runs while waitUntil keeps the main
        // thread pumping frames and queued work.
        val result = scope.async(block = block)
        // Completion includes failure, so an exception in the block also ends the wait; after 10
        // seconds waitUntil throws instead.
        rule.waitUntil(10_000) { result.isCompleted }
        // await returns the finished value or rethrows the block's exception in the test thread.
        return runBlocking { result.await() }
    }

    /** The events of the room as Bob's client shows them, once [predicate] holds for their contents. */
    private fun TeamRoom.bobSees(predicate: (List<MessageContent?>) -> Boolean): List<MatrixTimelineItem.Event> = awaitOffMain {
        // The 5 second timeout fails the test if Bob's timeline never reaches the wanted state;
        // combined with awaitOffMain's 10 seconds, the shorter one fires first.
        withTimeout(5_000) {
            // first suspends until an emitted list of timeline items passes the predicate, so
            // earlier states are skipped.
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items ->
                predicate(items.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content as? MessageContent })
            }.filterIsInstance<MatrixTimelineItem.Event>()
        }
    }

    /**
     * Replaces whatever is in the composer and taps the button found by content description;
     * editing passes "Save" because the send button is labelled that way then.
     */
    private fun send(text: String, button: String = "Send") {
        // hasSetTextAction matches the composer's text field; onNode throws if more than one
        // editable field is on screen.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.onNodeWithContentDescription(button).performClick()
    }

    /** Taps the message showing [text] (the oldest row showing it: a newer reply's quote shows it too), then its [action]. */
    private fun openActionOf(text: String, action: String) {
        // The unmerged tree is searched because the text sits inside merged message rows; the tap
        // opens the action list.
        rule.onAllNodes(hasText(text), useUnmergedTree = true).onLast().performClick()
        rule.onNodeWithText(action).performClick()
        // waitForIdle lets the chosen action finish updating the screen before the caller goes on.
        rule.waitForIdle()
    }

    @Test
    fun `at the Safer level the composer asks the keyboard not to learn what is typed`() {
        // The level is published before the screen is built, so the composer is created already at
        // the Safer level.
        context.bindings<TeamChatSecureWindowsBindings>().teamChatSecurityLevel().publish(TeamChatSecurityLevel.Level.SAFER)
        val (node, _) = runBlocking { aliceScreen({}, {}) }
        lateinit var view: View
        // The hosting View is captured from the composition so the input connection can be asked
        // for directly.
        showContent { view = LocalView.current; ElementTheme { node.View(Modifier) } }
        // Tapping the field focuses it, so the view's input connection belongs to the composer.
        rule.onNode(hasSetTextAction()).performClick()
        rule.waitForIdle()
        val editorInfo = EditorInfo()
        // onCreateInputConnection fills editorInfo with the focused field's options; it must run
        // on the UI thread.
        rule.runOnUiThread { view.onCreateInputConnection(editorInfo) }
        // The bitwise and is nonzero only when the no-personalized-learning flag is set among the
        // IME options.
        assertTrue(editorInfo.imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING != 0)
    }

    @Test
    fun `an emoji picked to react to a message reaches the other member, and back closes the emoji sheet, not the chat`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        val activity = showContent { ElementTheme { node.View(Modifier) } }
        // The screen is ready once Bob's message is in the tree; most tests below begin with this
        // same wait.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Hi Alice", "React")
        // The emoji sheet is open once "😃" appears among its entries.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("😃")).fetchSemanticsNodes().isNotEmpty() }
        // Back goes through the activity's dispatcher, as a system back would; the sheet must take
        // it, so the chat node's close callback is not reached.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("😃")).fetchSemanticsNodes().isEmpty() }
        // An activity that is finishing would mean back left the chat instead of closing the
        // sheet.
        assertTrue(!activity.isFinishing)
        openActionOf("Hi Alice", "React")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("😃")).fetchSemanticsNodes().isNotEmpty() }
        // The first "😃" node is taken as the sheet's entry for that emoji.
        rule.onAllNodes(hasText("😃")).onFirst().performClick()

        val reactions = awaitOffMain {
            withTimeout(5_000) {
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems
                    .map { items -> items.filterIsInstance<MatrixTimelineItem.Event>().firstNotNullOfOrNull { it.event.reactions.ifEmpty { null } } }
                    .first { it != null }
            }
        }
        // The map goes from emoji key to the senders of that reaction: exactly one key with Alice
        // as its only sender.
        assertEquals(mapOf("😃" to listOf(team.alice.sessionId)), reactions)
        // The picked emoji becomes the account's most recent one: the app keeps it on its IO dispatcher once the
        // reaction is sent, so Bob may see the reaction before it is kept.
        val recentEmojis = DefaultGetRecentEmojis(team.alice, CoroutineDispatchers(), DefaultEmojibaseProvider(context))
        // Polls every 20 ms until the recent emojis list starts with "😃"; getOrThrow turns a
        // failed read into a test failure.
        awaitOffMain { withTimeout(5_000) { while (recentEmojis().getOrThrow().firstOrNull()?.unicode != "😃") delay(20) } }
        // Bob reacts too: the summary opens on the reaction tapped, its senders by their names in the room; a tab shows the other's.
        val hiAlice = team.bobSees { it.any { c -> c?.body == "Hi Alice" } }.first { (it.event.content as? MessageContent)?.body == "Hi Alice" }.event.eventId
        // Bob's reaction makes two different reactions on the message, one from each member.
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.toggleReaction("👍", hiAlice!!).getOrThrow() }
        // The timeline chip shows the emoji followed by its count.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("👍 1")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("👍 1").performClick()
        // The summary opens on the tapped thumbs-up tab, listing Bob by his display name.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("👍 Bob")).fetchSemanticsNodes().isNotEmpty() }
        // Alice's row, shown by her user id because she has no display name, must not be on the
        // opened tab.
        rule.onNodeWithText("😃 ${team.alice.sessionId.value}").assertDoesNotExist()
        // The last "😃 1" node is taken as the summary's tab; tapping it must show Alice's row as
        // the next check expects.
        rule.onAllNodes(hasText("😃 1")).onLast().performClick()
        rule.onNodeWithText("😃 ${team.alice.sessionId.value}").assertExists()
    }

    @Test
    fun `a message from the other member slides up into its place as it arrives`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // With auto-advance off, frames move only when the test advances the clock, so the
        // arriving row can be caught at its first position.
        rule.mainClock.autoAdvance = false
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Still there?", null, emptyList()).getOrThrow() }
        // positionInRoot's y grows downward, so a row that slides up has a larger y at first.
        fun top() = rule.onAllNodes(hasText("Still there?")).fetchSemanticsNodes().firstOrNull()?.positionInRoot?.y
        var start: Float? = null
        // Up to 500 rounds of 10 ms real time and one frame each, stopping once the row is first
        // laid out; start keeps that first y.
        repeat(500) { if (start == null) { Thread.sleep(10); rule.mainClock.advanceTimeByFrame(); start = top() } }
        // Two seconds of frame time lets the arrival animation settle at the row's place.
        rule.mainClock.advanceTimeBy(2_000)
        // The row starts a row's height below its place.
        assertTrue("$start", start!! > top()!! + 10)
    }

    @Test
    fun `the chat stays open when this phone is signed out from elsewhere and the room changes`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // Alice's phones are signed out (another phone's "sign out of all", the admin's emergency); then Bob writes.
        team.accounts.server.deleteDevices(team.alice.sessionId.value)
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Still there?", null, emptyList()).getOrThrow() }
        // Half a second of real time lets sync deliver the sign-out and Bob's message before the
        // screen is checked.
        Thread.sleep(500)
        rule.waitForIdle()
        // The screen must still show the timeline after both events.
        rule.onNodeWithText("Hi Alice").assertExists()
    }

    @Test
    fun `a link in a message is opened when tapped, at a raised security level once the user agrees`() {
        // The same security level object is kept so the test can raise it later while the screen
        // is open.
        val securityLevel = app.graph.teamChatSecurityLevel().apply { publish(TeamChatSecurityLevel.Level.STANDARD) }
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        runBlocking {
            val bobTimeline = team.bob.getJoinedRoom(team.roomId)!!.liveTimeline
            // The link is sent by Bob before the screen is built, so it is already in the opening
            // timeline.
            bobTimeline.sendMessage("Plan: https://example.org/plan", null, emptyList()).getOrThrow()
        }
        val activity = showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plan", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        // performFirstLinkClick taps the first link annotation in the matched text.
        rule.onNodeWithText("Plan", substring = true).performFirstLinkClick()
        rule.waitForIdle()
        // Robolectric's nextStartedActivity takes the started intent off its queue, so each
        // started link is seen once.
        assertEquals("https://example.org/plan", shadowOf(activity).nextStartedActivity?.dataString)
        // At the safer level the address is shown first; nothing opens until the user agrees.
        securityLevel.publish(TeamChatSecurityLevel.Level.SAFER)
        rule.onNodeWithText("Plan", substring = true).performFirstLinkClick()
        // At Safer the tap first shows a confirmation naming the link's address.
        rule.onNodeWithText("Open this link?").assertExists()
        rule.onNodeWithText("https://example.org/plan").assertExists()
        // Nothing has started while the dialog waits for an answer.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        rule.onNodeWithText("Open").performClick()
        rule.waitForIdle()
        // Agreeing starts the same address the Standard level opened at once.
        assertEquals("https://example.org/plan", shadowOf(activity).nextStartedActivity?.dataString)
    }

    @Test
    fun `a sticker picked in the composer shows as a sticker and reaches the other member`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // Counts every node described "Sticker"; the composer's own sticker button is one of them.
        fun stickers() = rule.onAllNodes(hasContentDescription("Sticker")).fetchSemanticsNodes().size
        // The count before the picker opens is the baseline the later checks compare to.
        val shown = stickers()

        rule.onNodeWithContentDescription("Sticker").performClick()
        // The picker is open once its entries raise the count above the baseline.
        rule.waitUntil(5_000) { stickers() > shown }
        rule.onAllNodes(hasContentDescription("Sticker")).onLast().performClick()
        // The picker closes; the sticker shows in Alice's timeline, and Bob gets the one she tapped (the picker's last, basics/wave).
        rule.waitUntil(5_000) { stickers() == shown + 1 }
        val bobRoom = runBlocking { team.bob.getJoinedRoom(team.roomId)!! }
        // Waits until any event in Bob's timeline carries sticker content.
        val bobItems = awaitOffMain { withTimeout(5_000) { bobRoom.liveTimeline.timelineItems.first { items -> items.any { (it as? MatrixTimelineItem.Event)?.event?.content is StickerContent } } } }
        // The sticker's content URL names the picked sticker, which Bob's client reports as it
        // arrived.
        assertEquals("mxc://teamchat-stickers/basics-wave", bobItems.firstNotNullOf { ((it as? MatrixTimelineItem.Event)?.event?.content as? StickerContent)?.url })
    }

    @Test
    fun `a message pinned from the action list shows in the banner and for the other member, until it is unpinned`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Hi Alice", "Pin")
        // The banner counts pinned messages as "Pinned message 1 of 1" when exactly one is pinned.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned message 1 of 1")).fetchSemanticsNodes().isNotEmpty() }
        val bobRoom = runBlocking { team.bob.getJoinedRoom(team.roomId)!! }
        // The id Bob's client gives the message is compared with the room's pinned list on his
        // side.
        val hiAlice = team.bobSees { it.any { c -> c?.body == "Hi Alice" } }.first { (it.event.content as? MessageContent)?.body == "Hi Alice" }.event.eventId
        // pinnedEventIds must hold that one id and nothing else.
        assertEquals(listOf(hiAlice), bobRoom.pinnedEventIds())

        // The banner shows the message too, over its row.
        rule.onAllNodes(hasText("Hi Alice")).onLast().performClick()
        // The action list of a pinned message offers Unpin in place of Pin.
        rule.onNodeWithText("Unpin").performClick()
        // With no message pinned the banner goes away.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned message 1 of 1")).fetchSemanticsNodes().isEmpty() }
        assertEquals(emptyList<EventId>(), bobRoom.pinnedEventIds())
    }

    @Test
    fun `a voice message recorded while the record button is held reaches the other member once released, and plays from the timeline`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        // down without up keeps the record button held, which starts recording.
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { down(center) }
        rule.waitForIdle()
        // The stand-in microphone gives its samples at a real microphone's pace: a hold under a second is thrown away.
        Thread.sleep(2_000)
        // Releasing after two seconds is over the one-second minimum, so the recording is sent.
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { up() }

        // Returns once Bob's timeline holds a voice message, or fails after its timeout.
        team.bobSees { contents -> contents.any { it?.type is VoiceMessageType } }
        // The voice message row in Alice's timeline offers a Play button.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Play").performClick()
        // Fetched from the server, then playing: the button offers to pause.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Pause")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a held recording slid toward the start is thrown away, and one slid up goes on recording once let go`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        val record = rule.onNodeWithContentDescription("Record a voice message")

        // The second gesture below is a separate press, so the first recording must end before it.
        record.performTouchInput { down(center) }
        // Held long enough to be sent if let go.
        Thread.sleep(2_000)
        // Sliding 130 dp toward the start while held cancels the recording.
        record.performTouchInput { moveBy(Offset(-130.dp.toPx(), 0f)) }
        // The "Slide to cancel" hint leaves once the slide has cancelled the recording.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Slide to cancel")).fetchSemanticsNodes().isEmpty() }
        record.performTouchInput { up() }

        record.performTouchInput { down(center) }
        // Sliding 90 dp up while held locks the recording, so lifting the finger does not end it.
        record.performTouchInput { moveBy(Offset(0f, -90.dp.toPx())) }
        record.performTouchInput { up() }
        // A locked recording shows a Pause recording button.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Pause recording")).fetchSemanticsNodes().isNotEmpty() }
        // Neither reached Bob: the first was thrown away, the second is still being recorded.
        assertTrue(team.bobSees { true }.none { (it.event.content as? MessageContent)?.type is VoiceMessageType })
    }

    @Test
    fun `a voice message the server refuses shows the dialog telling it was not sent`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // Alice is no longer in the room: the server refuses what she sends.
        team.accounts.server.setMembership(team.roomId.value, team.alice.sessionId.value, team.alice.sessionId.value, "leave")

        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { down(center) }
        rule.waitForIdle()
        Thread.sleep(2_000)
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { up() }
        // The refused recording waits in the composer; its send tells why it is still there.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Send")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Send").performClick()
        // Sending it again shows the not-sent dialog.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Your message was not sent.")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a scheduled message is listed with its text and time, and Send now makes it due at once`() {
        // The scheduled messages are kept encrypted with the device's key store.
        StandInAndroidKeyStore.install()
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Lunch at noon")
        // A long press on Send offers times to send later, the first in an hour.
        rule.onNodeWithContentDescription("Send").performTouchInput { longClick() }
        // Schedule times read as today or tomorrow at a time, depending on when an hour from now
        // falls.
        val time = hasText("Today at", substring = true) or hasText("Tomorrow at", substring = true)
        rule.waitUntil(5_000) { rule.onAllNodes(time).fetchSemanticsNodes().isNotEmpty() }
        // The first choice is the one an hour ahead, as the comment above says.
        rule.onAllNodes(time).onFirst().performClick()
        // A banner counts the messages waiting to be sent.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("1 scheduled message")).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("1 scheduled message").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Lunch at noon")).fetchSemanticsNodes().isNotEmpty() }
        // The listed entry shows its time in the same wording as the choice.
        rule.onNode(time).assertExists()
        rule.onNodeWithContentDescription("Send now").performClick()
        // Due now, the app's wake-up sends it (or has already).
        val store = app.graph.defaultTeamChatScheduledMessagesProvider()
        // Passes once no stored message is due in the future, which also holds if the wake-up
        // already sent it and the list is empty.
        rule.waitUntil(5_000) { store.load(team.alice.sessionId).none { it.sendAt > System.currentTimeMillis() } }
    }

    @Test
    fun `a member typing is shown to the other under the messages, until the message is sent`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        // Alice gets a display name so Bob's typing list names her as "Alice".
        runBlocking { team.alice.setDisplayName("Alice").getOrThrow() }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // A timeline presenter for Bob's side of the room, built on the test scope, shows what his
        // screen would present.
        val bobTimeline = runBlocking { timelinePresenter(context, team.accounts, team.bob.getJoinedRoom(team.roomId)!!, scope) }
        fun bobSeesTyping(names: List<String>) = awaitOffMain {
            // moleculeFlow runs present() as a composition and emits each new state; first waits
            // for the exact typing list, order included.
            withTimeout(5_000) { moleculeFlow(RecompositionMode.Immediate) { bobTimeline.present() }.first { it.typingNotificationState.typingMembers == names } }
        }

        rule.onNode(hasSetTextAction()).performTextReplacement("Lunch?")
        // Typed text alone must show Alice typing on Bob's side.
        bobSeesTyping(listOf("Alice"))
        rule.onNodeWithContentDescription("Send").performClick()
        // Sending ends the typing notice, so Bob's list empties.
        bobSeesTyping(emptyList())
    }

    @Test
    fun `a name typed after @ offers the members it matches over the composer, and the one picked is mentioned`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        // "@bo" starts a mention query that matches Bob.
        rule.onNode(hasSetTextAction()).performTextReplacement("Thanks @bo")
        // Suggestion rows are matched by Bob's user id text.
        val bobRow = hasText(team.bob.sessionId.value)
        rule.waitUntil(5_000) { rule.onAllNodes(bobRow).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(bobRow).performClick()
        // The suggestions leave once a member is picked.
        rule.waitUntil(5_000) { rule.onAllNodes(bobRow).fetchSemanticsNodes().isEmpty() }
        // The query is replaced by Bob's display name and a trailing space.
        rule.onNode(hasSetTextAction()).assert(hasText("Thanks @Bob "))
    }

    @Test
    fun `the own newest message alone shows it was sent, until the other member writes after it`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // Counts the "Sent" marks shown in the timeline.
        fun sentMarks() = rule.onAllNodes(hasContentDescription("Sent")).fetchSemanticsNodes().size
        // Bob's message alone gives Alice no mark of her own.
        assertEquals(0, sentMarks())

        send("Hi Bob")
        send("Lunch?")
        team.bobSees { it.any { c -> c?.body == "Lunch?" } }
        // Waits until nothing is still sending and at least one message shows as sent.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Sending…")).fetchSemanticsNodes().isEmpty() && sentMarks() > 0 }
        // Two sent messages give exactly one mark, on the newer one.
        assertEquals(1, sentMarks())
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Sure", null, emptyList()).getOrThrow() }
        // A newer message from Bob removes the mark from Alice's last one.
        rule.waitUntil(5_000) { sentMarks() == 0 }
    }

    @Test
    fun `another member's message is reported from its action list on the report screen, and the report reaches the server`() {
        // No aliceScreen here: the report screen is pushed by the messages flow, so the whole flow
        // is hosted.
        val team = runBlocking { teamRoom(context) }
        // Bob's message is sent before the flow is built so it opens in the first timeline.
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Cheap pills here", null, emptyList()).getOrThrow() }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val nodes = (app.graph.create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        // GraphHost gets the node factories as build lambdas and a root that builds the messages
        // flow node.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Cheap pills here")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Cheap pills here", "Report")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Report content")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Spam")
        // Both a title and a button may read "Report"; the click action picks the button.
        rule.onNode(hasText("Report") and hasClickAction()).performClick()
        // The flow's back stack returning to one element means the report screen closed after
        // sending.
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }
        // The server holds exactly one report for the room, with the typed reason.
        assertEquals(listOf("Spam"), team.accounts.server.contentReports(team.roomId.value).map { it.reason })
    }

    @Test
    fun `the action list of another member's message offers no editing`() {
        val (node, _) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }

        // A plain tap on the message opens its action list.
        rule.onNodeWithText("Hi Alice").performClick()
        rule.onNodeWithText("Reply").assertExists()
        // Editing is offered only for the user's own messages.
        rule.onNodeWithText("Edit").assertDoesNotExist()
    }

    @Test
    fun `a member the room's creator names moderator removes the creator's message, and the removal reaches the creator`() {
        val (_, alice, bob, roomId) = runBlocking { teamRoom(context) }
        // Both members' room handles are read at once; Alice's later shows whether the removal
        // reached her.
        val (aliceRoom, bobRoom) = runBlocking { alice.getJoinedRoom(roomId)!! to bob.getJoinedRoom(roomId)!! }
        runBlocking {
            // Alice raises Bob to moderator before sending, so Bob may remove her message.
            aliceRoom.updateUserRole(bob.sessionId, RoomMember.Role.Moderator).getOrThrow()
            aliceRoom.liveTimeline.sendMessage("Hi Bob", null, emptyList()).getOrThrow()
        }
        // The screen is built for Bob, the moderator.
        val node = runBlocking { messagesNode(bob, roomId) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Bob")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Hi Bob", "Remove")
        // The confirmation dialog adds another "Remove" node; the last one is its button.
        rule.onAllNodes(hasText("Remove")).onLast().performClick()
        awaitOffMain {
            // Waits until no event in Alice's timeline carries message content with the removed
            // body.
            withTimeout(5_000) { aliceRoom.liveTimeline.timelineItems.first { items -> items.none { (it as? MatrixTimelineItem.Event)?.event?.content.let { c -> c is MessageContent && c.body == "Hi Bob" } } } }
        }
    }

    @Test
    fun `the chat opens with its timeline, a text reaches the other member and shows their read receipt, and a reply, an edit and a removal reach them, and a slash command invites a third`() {
        // closes and forwards record what the navigator callbacks were asked for during the test.
        var closes = 0
        val forwards = mutableListOf<EventId>()
        val (node, team) = runBlocking { aliceScreen({ closes++ }, { forwards += it }) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // A node reading "Team" must show once the timeline is ready.
        rule.onNodeWithText("Team").assertExists()

        send("Hi Bob")
        team.bobSees { it.any { c -> c?.body == "Hi Bob" } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Bob")).fetchSemanticsNodes().isNotEmpty() }
        // Bob has not read yet, so no receipt shows under Alice's message.
        rule.onNodeWithText("Seen by Bob").assertDoesNotExist()
        // Bob's read receipt moves to the newest event, Alice's "Hi Bob".
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.markAsRead(ReceiptType.READ).getOrThrow() }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Seen by Bob")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Hi Alice", "Reply")
        // The composer shows whose message is being answered.
        rule.onNodeWithText("Replying to Bob").assertExists()
        send("Hello!")
        val events = team.bobSees { it.any { c -> c?.body == "Hello!" } }
        val hiAlice = events.first { (it.event.content as? MessageContent)?.body == "Hi Alice" }
        // Alice's reply carries the id of "Hi Alice" as the message it answers.
        assertEquals(hiAlice.event.eventId, events.firstNotNullOf { (it.event.content as? MessageContent)?.takeIf { c -> c.body == "Hello!" } }.inReplyTo)

        openActionOf("Hi Alice", "Forward")
        // The Forward action asks the navigator to forward exactly that event, once.
        assertEquals(listOf(hiAlice.event.eventId), forwards)

        openActionOf("Hi Bob", "Edit")
        // In edit mode the composer's button is Save.
        send("Hi Bob, welcome", button = "Save")
        // Bob sees the new body marked as edited.
        team.bobSees { it.any { c -> c?.body == "Hi Bob, welcome" && c.isEdited } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Bob, welcome")).fetchSemanticsNodes().isNotEmpty() }

        openActionOf("Hi Bob, welcome", "Remove")
        rule.onAllNodes(hasText("Remove")).onLast().performClick()
        // The removed body must be gone from Bob's timeline.
        team.bobSees { contents -> contents.none { it?.body == "Hi Bob, welcome" } }
        // Alice's timeline shows a placeholder in the removed message's place.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Message removed")).fetchSemanticsNodes().isNotEmpty() }

        // A third account is made on the same server; only its user id is kept.
        val carol = runBlocking { team.accounts.signUp("carol") }.sessionId.value
        send("/invite $carol")
        // `to` binds tighter than `in`, so the check looks for the pair of room id and "invite"
        // among Carol's rooms.
        rule.waitUntil(5_000) { team.roomId.value to "invite" in team.accounts.server.roomsOf(carol) }

        rule.onNodeWithContentDescription("Back").performClick()
        // The Back button reaches the navigator's close once.
        rule.waitUntil(5_000) { closes == 1 }
    }

    @Test
    fun `an image picked from the phone's photos in the composer reaches the other member`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        val activity = showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        val photo = File(context.filesDir, "beach.png")
        // An 8 by 8 PNG is written to app storage so the picker's answer points at a real file.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        rule.onNodeWithContentDescription("Add attachment").performClick()
        rule.onNodeWithText("Photos and videos").performClick()
        rule.waitForIdle()
        // The phone's photo picker answers with the one the user picked.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Passes once Bob's timeline holds an image message.
        team.bobSees { contents -> contents.any { it?.type is ImageMessageType } }
    }

    @Test
    fun `a message that came while the chat was open counts as read once the user goes back`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Still there?", null, emptyList()).getOrThrow() }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Still there?")).fetchSemanticsNodes().isNotEmpty() }
        // Leaving the screen lets it mark the room read.
        rule.onNodeWithContentDescription("Back").performClick()
        // Alice's room info must drop its unread count to zero.
        awaitOffMain { withTimeout(5_000) { team.alice.getJoinedRoom(team.roomId)!!.roomInfoFlow.first { it.numUnreadMessages == 0L } } }
    }

    @Test
    fun `a chat opened at its newest message shows the other member it was read`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        awaitOffMain {
            withTimeout(5_000) {
                // Passes once Bob's copy of "Hi Alice" lists Alice among its receipts, from
                // opening the screen alone.
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                    items.filterIsInstance<MatrixTimelineItem.Event>().any { item ->
                        (item.event.content as? MessageContent)?.body == "Hi Alice" && team.alice.sessionId in item.event.receipts.map { it.userId }
                    }
                }
            }
        }
    }

    @Test
    fun `an image from the other member shows in the timeline under a cover telling its size, until Show is tapped`() {
        // Alice's media settings: photos wait for a tap.
        context.getSharedPreferences(TeamChatSessionKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putBoolean("auto_download_photos", false).commit()
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        // A 4 by 3 PNG is encoded in memory; its byte count is what the cover shows.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        runBlocking {
            val url = team.bob.uploadMedia("image/png", png).getOrThrow()
            // The message is sent raw so its info block carries the exact size.
            val image = """{"msgtype":"m.image","body":"beach.png","url":"$url","info":{"mimetype":"image/png","size":${png.size}}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", image).getOrThrow()
        }
        // The session's image loader, as the signed-in scope (LoggedInAppScopeFlowNode) sets it.
        SingletonImageLoader.setUnsafe(imageLoaderHolder(context).get(team.alice))
        showContent { ElementTheme { node.View(Modifier) } }
        // The cover shows the size as Formatter formats it for the context's locale.
        val size = Formatter.formatShortFileSize(context, png.size.toLong())
        // The cover is as large as the picture under it, drawn once that is loaded from the server.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(size)).fetchSemanticsNodes().any { it.size.height > 0 } }
        rule.onNodeWithText("Show").performClick()
        // Show removes the cover and its size label.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(size)).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithContentDescription("Image").assertExists()
    }

    @Test
    fun `a video from the other member shows in the timeline under a cover telling its length and size`() {
        // Alice's media settings: videos wait for a tap.
        context.getSharedPreferences(TeamChatSessionKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putBoolean("auto_download_videos", false).commit()
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        runBlocking {
            val url = team.bob.uploadMedia("video/mp4", ByteArray(2048)).getOrThrow()
            // The duration is 65000 ms, 65 seconds, which the cover shows as "1:05".
            val video = """{"msgtype":"m.video","body":"clip.mp4","url":"$url","info":{"mimetype":"video/mp4","size":2048,"duration":65000}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", video).getOrThrow()
        }
        showContent { ElementTheme { node.View(Modifier) } }
        // The cover reads the length, a dot and the formatted 2048-byte size.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("1:05 · " + Formatter.formatShortFileSize(context, 2048))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a poll from the other member shows in the timeline, and the answer tapped reaches them as the user's vote`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        val bobTimeline = runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline }
        // The poll allows one answer per voter and shows results openly.
        runBlocking { bobTimeline.createPoll("Lunch where?", listOf("Pizza", "Sushi"), 1, PollKind.Disclosed).getOrThrow() }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Lunch where?")).fetchSemanticsNodes().isNotEmpty() }

        // Substring matching finds the answer's row even when it carries more text.
        rule.onNodeWithText("Sushi", substring = true).performClick()
        val votes = awaitOffMain {
            withTimeout(5_000) {
                // Each timeline becomes the vote map of its first poll, or null when there is
                // none.
                bobTimeline.timelineItems.map { items -> items.firstNotNullOfOrNull { ((it as? MatrixTimelineItem.Event)?.event?.content as? PollContent)?.votes } }
                    .first { it.orEmpty().values.any { voters -> team.alice.sessionId in voters } }
            }
        }
        // The current timeline is read once to find the Sushi answer's id in the vote map.
        val sushi = runBlocking { bobTimeline.timelineItems.first() }.firstNotNullOf { ((it as? MatrixTimelineItem.Event)?.event?.content as? PollContent) }.answers.first { it.text == "Sushi" }
        // Alice must have voted for Sushi alone.
        assertEquals(listOf(team.alice.sessionId), votes!![sushi.id])
        // The chosen answer shows a check mark on Alice's screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("✓ Sushi", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a reply quotes the answered message's sender and text, or tells that it can't be found`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        val bobTimeline = runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline }
        // The id of "Hi Alice" is what Bob's reply refers to.
        val hiAlice = team.bobSees { it.any { c -> c?.body == "Hi Alice" } }.first { (it.event.content as? MessageContent)?.body == "Hi Alice" }.event.eventId!!
        runBlocking {
            bobTimeline.replyMessage(hiAlice, "Lunch at noon?", null, emptyList()).getOrThrow()
            // `${'$'}` puts a literal dollar sign in the raw string, so the reply refers to an
            // event id the room does not hold.
            val lost = """{"msgtype":"m.text","body":"As I said","m.relates_to":{"m.in_reply_to":{"event_id":"${'$'}gone:server"}}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", lost).getOrThrow()
        }
        showContent { ElementTheme { node.View(Modifier) } }
        // The last message arriving means all three of Bob's messages are on screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("As I said")).fetchSemanticsNodes().isNotEmpty() }
        // The answered text shows twice: as Bob's message and in the quote over his reply, under Bob's name (over his three messages and in the quote).
        assertEquals(2, rule.onAllNodes(hasText("Hi Alice"), useUnmergedTree = true).fetchSemanticsNodes().size)
        assertEquals(4, rule.onAllNodes(hasText("Bob"), useUnmergedTree = true).fetchSemanticsNodes().size)
        // The reply to the unknown event shows this notice in place of a quote.
        rule.onNodeWithText("The message answered could not be found", useUnmergedTree = true).assertExists()
    }

    @Test
    fun `a message translated from its actions shows its translation under it, which a tap switches with the original`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        // A Russian sentence is sent so the translate action has another language to work from.
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Мы не дома, и это хорошо", null, emptyList()).getOrThrow() }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Мы не дома, и это хорошо")).fetchSemanticsNodes().isNotEmpty() }
        openActionOf("Мы не дома, и это хорошо", "Translate")
        // The Russian pack is fetched once the user agrees (the phone keeps packs for the whole process: another test may have fetched it).
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Download") or hasText("Translated from Russian")).fetchSemanticsNodes().isNotEmpty() }
        // Download is tapped only when the language pack is not already present.
        if (rule.onAllNodes(hasText("Download")).fetchSemanticsNodes().isNotEmpty()) rule.onNodeWithText("Download").performClick()
        // The expected translation shows under the original message.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("We not дома, and this good"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Translated from Russian", useUnmergedTree = true).assertExists()
        // Tapping switches the message back to its original text.
        rule.onNodeWithText("Show original", useUnmergedTree = true).performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("We not дома, and this good"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        // The same control then offers the translation again.
        rule.onNodeWithText("Show translation", useUnmergedTree = true).assertExists()
    }

    @Test
    fun `a message the server refuses stays in the timeline as not sent, and its mark opens the dialog telling why`() {
        val (node, team) = runBlocking { aliceScreen({}, {}) }
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // Alice is no longer in the room: the server refuses what she sends.
        team.accounts.server.setMembership(team.roomId.value, team.alice.sessionId.value, team.alice.sessionId.value, "leave")

        send("Anyone?")
        // The refused message stays in Alice's timeline marked "Not sent".
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Not sent")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Not sent").performClick()
        // The dialog names the server's refusal code.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("M_FORBIDDEN", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("OK").performClick()
        // OK closes the dialog, removing its text.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("M_FORBIDDEN", substring = true)).fetchSemanticsNodes().isEmpty() }
    }
}
