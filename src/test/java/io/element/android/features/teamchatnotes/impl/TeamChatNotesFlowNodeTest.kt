/*
 * Tests the notes flow from its entry point through the list, the editor, deleting and sharing,
 * checking the rendered text with the Compose rule. The first test builds TeamChatNotesFlowNode by
 * hand. Its notes store, sharing, nicknames and undo offers are single instances handed both to
 * the presenters and to the node, and a DeviceUnlockNode factory shares one callback holder with
 * the unlock entry point. The other tests use showNotes, which takes every node factory from the
 * application's session graph, so they run with ElementXApplication as the Robolectric
 * application. Each test installs the key store first and seeds notes or rooms before showing the
 * UI.
 */
package io.element.android.features.teamchatnotes.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.x.ElementXApplication
import io.element.android.x.di.RoomGraph
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import com.bumble.appyx.core.modality.BuildContext
import org.robolectric.annotation.Config
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import com.bumble.appyx.navmodel.backstack.activeElement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNotesFlowNodeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Shared by the sync, the sharing and the edit presenters of the first test;
     * Dispatchers.Default keeps this work off the test thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Cancels sync and editor work so it does not carry on into the next test.
     */
    @After
    fun stop() = scope.cancel()

    @Test
    fun `the notes entry point opens the list, a note opens in the editor and back returns to the list`() {
        // Installed before the notes store and its DefaultTeamChatPinBoundKey are built.
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        // The note is saved before any UI exists, so the list shows it when it first loads.
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        store.save(alice.sessionId, TeamChatNote("n1", "Trip", "", 1_000, 1_000).withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "tickets"))))
        val restriction = DefaultTeamChatContentRestriction(context, accounts.store)
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId)
        // Sharing and its sync use the same store and scope as the presenters below.
        val sharing = TeamChatNoteSharing(alice, store, alice.sessionId.value, TeamChatNoteSync(accounts.cache, store, restriction, scope), scope)
        // One undo-offer instance goes to both the list presenter and the flow node, so both hold
        // the same one.
        val undoOffers = TeamChatNoteUndoOffers()
        // The same holder is passed to the unlock entry point and to DeviceUnlockPresenter below.
        val unlockHolder = DeviceUnlockCallbackHolder()
        // Each call builds a new flow node whose edit factory makes a new presenter for each
        // opened note id, with Dispatchers.Default as the editor's main dispatcher.
        val flowFactory = { bc: com.bumble.appyx.core.modality.BuildContext, plugins: List<com.bumble.appyx.core.plugin.Plugin> ->
            TeamChatNotesFlowNode(
                bc, plugins,
                TeamChatNotesListPresenter(store, alice.sessionId.value, DefaultDateFormatter(), sharing, nicknames, undoOffers),
                TeamChatNoteEditPresenter.Factory { noteId ->
                    TeamChatNoteEditPresenter(
                        noteId, store, alice.sessionId, DefaultDateFormatter(), sharing, nicknames, restriction,
                        CoroutineDispatchers(main = Dispatchers.Default), scope,
                    )
                },
                DefaultDeviceUnlockEntryPoint(unlockHolder),
                DefaultAppForegroundStateService(),
                DefaultRoomSelectEntryPoint(),
                sharing, nicknames, undoOffers,
                DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)),
                alice.sessionId.value,
            )
        }
        // lateinit because the root lambda passes host to createNode; the lambda runs only when
        // host.build() is called, by which time host is assigned.
        lateinit var host: GraphHost<*>
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        val unlock = { bc: com.bumble.appyx.core.modality.BuildContext, plugins: List<com.bumble.appyx.core.plugin.Plugin> ->
            DeviceUnlockNode(bc, plugins, DeviceUnlockPresenter(pinCodeManager, unlockHolder), PinUnlockPresenter.Factory { error("no PIN in this test") })
        }
        host = GraphHost(mapOf(TeamChatNotesFlowNode::class to flowFactory, DeviceUnlockNode::class to unlock)) { bc ->
            DefaultTeamChatNotesEntryPoint().createNode(host, bc, TeamChatNotesFlowNode.Inputs(false, null, false, false))
        }
        host.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The seeded title appearing means the list has loaded.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("tickets")).fetchSemanticsNodes().isNotEmpty() }
        // The cast relies on the host's root node being the notes flow.
        val flow = host.node as TeamChatNotesFlowNode
        // The backstack is checked directly: the editor for note n1 is the active element.
        assertEquals(TeamChatNotesFlowNode.NavTarget.Edit("n1"), flow.backstack.activeElement)
        rule.onNodeWithContentDescription("Back").performClick()
        // Back must pop to the List target before the list's "My notes" heading is waited for.
        rule.waitUntil(10_000) { flow.backstack.activeElement == TeamChatNotesFlowNode.NavTarget.List }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("My notes")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The notes flow as home opens it (the list, or a new note), from [client]'s session graph. */
    private fun showNotes(client: RustMatrixClient, newNote: Boolean = false): TeamChatNotesFlowNode {
        // Casting the context works only when Robolectric runs with ElementXApplication, which is
        // why every test that calls this carries that Config.
        val nodes = (context as ElementXApplication).graph.create(client).nodeFactories()
        lateinit var host: GraphHost<*>
        // Each graph factory is wrapped in the two-argument lambda that GraphHost takes.
        host = GraphHost(nodes.mapValues { (_, factory) -> { bc: com.bumble.appyx.core.modality.BuildContext, plugins: List<com.bumble.appyx.core.plugin.Plugin> -> factory.create(bc, plugins) } }) { bc ->
            DefaultTeamChatNotesEntryPoint().createNode(host, bc, TeamChatNotesFlowNode.Inputs(false, null, newNote, false))
        }
        host.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // The cast holds because the host's root is the node the entry point created.
        return host.node as TeamChatNotesFlowNode
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the editor's menu deletes the note`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        store.save(alice.sessionId, TeamChatNote("n1", "Trip", "", 1_000, 1_000).withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "tickets"))))
        showNotes(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("tickets")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("More options").performClick()
        // hasClickAction picks the clickable menu item over any plain Delete text.
        rule.onNode(hasText("Delete") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Delete this note?")).fetchSemanticsNodes().isNotEmpty() }
        // "Delete this note?" is not an exact match for "Delete", and the test expects the
        // dialog's button to be the only clickable match now.
        rule.onNode(hasText("Delete") and hasClickAction()).performClick()
        // The editor closes on the list, which offers to undo the delete.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Note deleted")).fetchSemanticsNodes().isNotEmpty() }
        // The deleted note's title is gone from the list.
        rule.onNodeWithText("Trip").assertDoesNotExist()
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a note shared into a group chat is told that notes go to direct chats`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            // Team is created as an ordinary room before sync starts, so it can appear in the chat
            // picker.
            alice.createRoom("Team", null, false, emptyList()).getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
            .save(alice.sessionId, TeamChatNote("n1", "Trip", "", 1_000, 1_000).withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "tickets"))))
        showNotes(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("tickets")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Share with a chat").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Team")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Team").performClick()
        rule.onNodeWithText("Done").performClick()
        // Sharing into this group room ends with this message instead of a share.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Notes can only be shared in a direct chat.")).fetchSemanticsNodes().isNotEmpty() }
        // Sync is stopped so it does not outlive the test.
        runBlocking { alice.syncService.stopSync() }
    }

    /**
     * TeamChatOrgServer is opened for this test, and use closes it when the test ends, even on
     * failure.
     */
    @Test
    @Config(application = ElementXApplication::class)
    fun `a new note shared from its editor is shared, and the editor comes back on it`() { TeamChatOrgServer().use { server ->
        StandInAndroidKeyStore.install()
        // On the served chat server, whose accounts the app's own session cache restores, as the note's send does.
        val accounts = StandInAccounts(context, server.baseUrl)
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        runBlocking {
            // Alice makes a direct chat with Bob and he joins it, so the share picker has a direct
            // chat to offer.
            bob.joinRoom(alice.createDM(bob.sessionId, true).getOrThrow()).getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        showNotes(alice, newNote = true)
        // The title field is matched as the text field whose text contains "Title".
        val title = hasSetTextAction() and hasText("Title", substring = true)
        rule.waitUntil(10_000) { rule.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(title).performTextInput("Trip")
        // The editor saves the new note shortly after the typing (its save status tells when).
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Edited", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Share with a chat").performClick()
        // Bob's entry in the picker is matched by the "@bob" part of its text.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("@bob", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("@bob", substring = true).performClick()
        rule.onNodeWithText("Done").performClick()
        // Once the chat is picked, a permission choice appears, and "Can view" is chosen.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Can view")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Can view").performClick()
        // "Shared with" confirms the share, and the editor is back with the title still Trip.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Shared with", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").assertExists()
        runBlocking { alice.syncService.stopSync() }
    } }

    /**
     * Callbacks the chat node requires; each does nothing, because the last test only reads the
     * chat's text.
     */
    private val chatNavigator = object : DefaultMessagesEntryPoint.Callback {
        override fun navigateToCurrentLiveLocation() = Unit
        override fun close() = Unit
        override fun forwardEvent(eventId: EventId) = Unit
        override fun navigateToEditPoll(eventId: EventId) = Unit
        override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit
        override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a note another member shares in a direct chat is in the user's notes once the chat is open, and opens`() {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        val room = runBlocking {
            val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
            bob.joinRoom(roomId).getOrThrow()
            // The share event carries note n1, titled Groceries, with milk as both its text and
            // its blocks.
            val share = TeamChatSharedNote.Event("n1", TeamChatSharedNote.Op.Share, "Groceries", "milk", 1_000, blocks = TeamChatNoteBlocks.fromPlainText("milk"))
            // Alice posts it as a raw m.room.message, using the content JSON that
            // TeamChatSharedNote builds.
            alice.getJoinedRoom(roomId)!!.sendRaw("m.room.message", TeamChatSharedNote.contentJson(share)!!).getOrThrow()
            // The chat screen is built from Bob's own handle on the room.
            bob.getJoinedRoom(roomId)!!
        }
        // Bob's session graph is cast to RoomGraph.Factory to get a graph for this room, and that
        // graph's MessagesNode factory builds the chat screen.
        val chat = ((context as ElementXApplication).graph.create(bob) as RoomGraph.Factory).create(room, room).nodeFactories()
            .getValue(MessagesNode::class).create(BuildContext.root(null), listOf(chatNavigator)).build()
        showContent { ElementTheme { chat.View(Modifier) } }
        // The chat's summary line shows that the share reached Bob's timeline before the notes are
        // opened.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Shared a note: Groceries", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The notes flow is shown only after the chat has shown the share, which is the order the
        // test name describes.
        showNotes(bob)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Groceries")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Groceries").performClick()
        // Opening the shared note shows its text.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("milk")).fetchSemanticsNodes().isNotEmpty() }
    }
}
