/*
 * Drives the notes list and editor presenters through Molecule, and the home notes tab through a
 * Compose test rule, all over a DefaultTeamChatNotesStore for one signed-up account. Presenter
 * tests collect states with moleculeFlow in Immediate mode and send events from inside the
 * predicate passed to first. Step counters or flags make each event go out a single time, and the
 * predicate returns true once the wanted state appears, all under withTimeout. Results are checked
 * on the same store and on a fresh store that reads the file again. Sync and autosave work run in
 * the shared scope, which is cancelled after each test.
 */
package io.element.android.features.teamchatnotes.impl.list

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNoteRecipient
import io.element.android.features.teamchatnotes.impl.TeamChatNoteSharedBy
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelState
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNotesListPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and stop cancels the
     * whole scope after each test so no sync or save outlives it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun stop() = scope.cancel()

    /**
     * lazy delays building the accounts until a test first needs them, and the block installs the
     * keystore before StandInAccounts is created.
     */
    private val accounts by lazy { StandInAndroidKeyStore.install(); StandInAccounts(context) }
    /**
     * Signing up blocks the calling thread once per test instance, and alice's sessionId is the
     * account every store call and presenter below uses.
     */
    private val alice by lazy { runBlocking { accounts.signUp("alice") } }
    private val restriction by lazy { DefaultTeamChatContentRestriction(context, accounts.store) }
    private val nicknames by lazy { DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId) }

    /**
     * Each call builds a new sharing object with its own TeamChatNoteSync over the given store,
     * both launched in the test scope.
     */
    private fun sharingOver(store: DefaultTeamChatNotesStore) =
        TeamChatNoteSharing(alice, store, alice.sessionId.value, TeamChatNoteSync(accounts.cache, store, restriction, scope), scope)

    /**
     * undoOffers defaults to a fresh holder; passing one object to two lists lets them compete for
     * the same offer.
     */
    private fun listOver(store: DefaultTeamChatNotesStore, undoOffers: TeamChatNoteUndoOffers = TeamChatNoteUndoOffers()) =
        TeamChatNotesListPresenter(store, alice.sessionId.value, DefaultDateFormatter(), sharingOver(store), nicknames, undoOffers)

    /**
     * A null noteId opens an empty editor for a new note. Using Dispatchers.Default as the main
     * dispatcher lets the editor's work run while runBlocking holds the test thread.
     */
    private fun editorOver(store: DefaultTeamChatNotesStore, noteId: String?) = TeamChatNoteEditPresenter(
        noteId, store, alice.sessionId, DefaultDateFormatter(), sharingOver(store), nicknames, restriction,
        CoroutineDispatchers(main = Dispatchers.Default), scope,
    )

    /**
     * Saves n1 titled Trip, with an empty body, timestamps of 1000 and one block reading tickets,
     * and returns the note so callers can copy or offer it.
     */
    private fun tripNote(store: DefaultTeamChatNotesStore) = TeamChatNote("n1", "Trip", "", 1_000, 1_000)
        .withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "tickets")))
        .also { store.save(alice.sessionId, it) }

    @Test
    fun `a note written in the editor is saved and shows in the notes list after reopening`() = runBlocking<Unit> {

        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val editor = editorOver(store, null)
        val block = TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "milk")
        withTimeout(10_000) {
            // The predicate sees every emitted state. It sets the title on one state, adds the
            // milk block on a later one, and stops only when isStored turns true.
            moleculeFlow(RecompositionMode.Immediate) { editor.present() }.first { state ->
                when {
                    state.title.isEmpty() -> state.eventSink(TeamChatNoteEditEvent.SetTitle("Groceries"))
                    state.blocks.none { it.text == "milk" } -> state.eventSink(TeamChatNoteEditEvent.SetBlocks(listOf(block)))
                }
                // The editor says the note is stored once its autosave wrote it.
                state.isStored
            }
        }

        // Reopened: a new store reads the encrypted file again.
        val reopened = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val shown = withTimeout(10_000) {
            // Early states may carry no notes yet, so waiting for hasNotes avoids checking an
            // empty list.
            moleculeFlow(RecompositionMode.Immediate) { listOver(reopened).present() }.first { it.hasNotes }
        }
        // The list shows the block text milk as the preview of the note titled Groceries.
        assertEquals(listOf("Groceries" to "milk"), shown.notes.map { it.title to it.preview })
    }

    @Test
    fun `a note deleted from the list is gone until undo puts it back`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        // step makes each event go once: at 0 the test waits for the note and deletes it, at 1 it
        // checks the deleted state and undoes, and at 2 it waits for the note to return.
        var step = 0
        val restored = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { listOver(store).present() }.first { state ->
                when {
                    step == 0 && state.hasNotes -> { step = 1; state.eventSink(TeamChatNotesListEvent.Delete("n1")) }
                    step == 1 && !state.hasNotes -> {
                        // While the delete is open for undo, the list state holds the id and the
                        // store already has no note n1.
                        assertEquals("n1", state.deletedNoteId)
                        assertNull(store.get(alice.sessionId, "n1"))
                        step = 2
                        state.eventSink(TeamChatNotesListEvent.UndoDelete)
                    }
                }
                step == 2 && state.hasNotes
            }
        }
        // After undo the pending deleted id is cleared and Trip is listed again.
        assertNull(restored.deletedNoteId)
        assertEquals(listOf("Trip"), restored.notes.map { it.title })
    }

    @Test
    fun `a note deleted in the editor is offered for undo by the next notes list only`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // The offer is made before any list exists, the way a delete from the editor hands a note
        // to the next list.
        val undoOffers = TeamChatNoteUndoOffers().apply { offer(tripNote(store)) }
        val first = listOver(store, undoOffers)
        // The first list picks up the offer and exposes n1 as its deleted id.
        val offered = withTimeout(10_000) { moleculeFlow(RecompositionMode.Immediate) { first.present() }.first { it.deletedNoteId != null } }
        assertEquals("n1", offered.deletedNoteId)
        val second = listOver(store, undoOffers)
        // The second list, sharing the same holder, shows no deleted id within one second, so null
        // here means the offer went to the first list only.
        assertNull(withTimeoutOrNull(1_000) { moleculeFlow(RecompositionMode.Immediate) { second.present() }.first { it.deletedNoteId != null } })
    }

    @Test
    fun `an opened note edited in the editor keeps the new title after reopening and moves to the end`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        // A second note is stored so that the order load gives after the edit can be checked.
        store.save(alice.sessionId, TeamChatNote("n2", "Shop", "bread", 2_000, 2_000))
        withTimeout(10_000) {
            // The title is changed only while it still reads Trip, and the wait ends when the new
            // title shows and isSaving is false.
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                if (state.title == "Trip") state.eventSink(TeamChatNoteEditEvent.SetTitle("Trip to Rome"))
                // The autosave has written the title once nothing is left unsaved.
                state.title == "Trip to Rome" && !state.isSaving
            }
        }
        val reopened = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(alice.sessionId, "n1")
        // A fresh store reads both title and blocks from the file, which shows the title edit kept
        // the existing tickets block.
        assertEquals("Trip to Rome" to listOf("tickets"), reopened?.title to reopened?.blocks?.map { it.text })
        assertEquals(listOf("n2", "n1"), store.load(alice.sessionId).notes.map { it.id })
    }

    @Test
    fun `the owner's edit of a note shared with others is marked for sending to them`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // n1 is saved again with one recipient, so the editor treats it as a note the owner shares
        // with others.
        store.save(alice.sessionId, tripNote(store).copy(sharedWith = listOf(TeamChatNoteRecipient("@bob:chat.test", "!dm:chat.test"))))
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                if (state.title == "Trip") state.eventSink(TeamChatNoteEditEvent.SetTitle("Trip to Rome"))
                // Also waiting for the store's own copy of the title ensures the autosave has
                // reached the store before syncPending is read.
                state.title == "Trip to Rome" && !state.isSaving && store.get(alice.sessionId, "n1")?.title == "Trip to Rome"
            }
        }
        // The editor's sync sends the owner's edits to the members only for a note marked syncPending.
        assertTrue(store.get(alice.sessionId, "n1")!!.syncPending)
    }

    @Test
    fun `deleting from the editor asks first, then removes the note, keeps it for undo and leaves`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        // sent records which events already went out, so each is sent a single time across the
        // repeated states.
        val sent = mutableSetOf<TeamChatNoteEditEvent>()
        val done = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                when {
                    // Nothing is sent until the note has loaded with its title Trip.
                    state.title != "Trip" -> Unit
                    state.showDeleteConfirmation -> if (sent.add(TeamChatNoteEditEvent.ConfirmDelete)) state.eventSink(TeamChatNoteEditEvent.ConfirmDelete)
                    // RequestDelete goes first; ConfirmDelete is sent only once the confirmation
                    // is shown.
                    sent.add(TeamChatNoteEditEvent.RequestDelete) -> state.eventSink(TeamChatNoteEditEvent.RequestDelete)
                }
                state.isDone
            }
        }
        // The final state carries the deleted note so it can be offered for undo, with no saved
        // copy, and a fresh store no longer finds n1.
        assertEquals("Trip", done.deletedNote?.title)
        assertFalse(done.copySaved)
        assertNull(DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(alice.sessionId, "n1"))
    }

    @Test
    fun `leaving the editor closes it and the edit is saved`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        // left keeps Leave to a single send, and storedWhenDone records the store's title at the
        // moment the editor reports done.
        var left = false
        var storedWhenDone: String? = null
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                if (state.title == "Trip") state.eventSink(TeamChatNoteEditEvent.SetTitle("Trip to Rome"))
                if (state.title == "Trip to Rome" && !left) { left = true; state.eventSink(TeamChatNoteEditEvent.Leave) }
                // Leaving's own save has written the edit before the editor closes.
                if (state.isDone) storedWhenDone = store.get(alice.sessionId, "n1")?.title
                state.isDone
            }
        }
        assertEquals("Trip to Rome", storedWhenDone)
        assertEquals("Trip to Rome", DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(alice.sessionId, "n1")?.title)
    }

    @Test
    fun `leaving an unchanged note shared with me for editing sends nothing to the sharer`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // Bob shares this note with edit permission, and the test sends Leave as soon as it loads,
        // without changing it.
        val bob = TeamChatNoteSharedBy(userId = "@bob:chat.test", roomId = "!dm:chat.test", noteId = "b1", lastEventTs = 1_000, permission = "edit")
        store.save(alice.sessionId, TeamChatNote("s1", "Plan", "", 1_000, 1_000, sharedBy = bob)
            .withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "meet"))))
        var left = false
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "s1").present() }.first { state ->
                if (state.title == "Plan" && !left) { left = true; state.eventSink(TeamChatNoteEditEvent.Leave) }
                state.isDone
            }
        }
        // The closing sync sends an edit to the sharer only for a note marked syncPending.
        assertFalse(store.get(alice.sessionId, "s1")!!.syncPending)
    }

    @Test
    fun `a text size picked on a stored note is kept after leaving`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        var left = false
        withTimeout(10_000) {
            // Large is picked only while the size is still Normal, and Leave goes out once Large
            // shows.
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                if (state.title == "Trip" && state.textSize == TeamChatNoteTextSize.Normal) state.eventSink(TeamChatNoteEditEvent.SetTextSize(TeamChatNoteTextSize.Large))
                if (state.textSize == TeamChatNoteTextSize.Large && !left) { left = true; state.eventSink(TeamChatNoteEditEvent.Leave) }
                state.isDone
            }
        }
        // The size is written by its own save, which may land just after the editor closed: the store tells once it is
        // written, and a store opened after that reads it from the file (one opened earlier keeps what it read first).
        withTimeout(10_000) { store.notesFlow(alice.sessionId).first { notes -> notes.any { it.id == "n1" && it.textSize == "large" } } }
        assertEquals("large", DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(alice.sessionId, "n1")?.textSize)
    }

    @Test
    fun `a note shared with me is saved as my own copy, which is told until dismissed`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val bob = TeamChatNoteSharedBy(userId = "@bob:chat.test", roomId = "!dm:chat.test", noteId = "b1", lastEventTs = 1_000)
        store.save(alice.sessionId, TeamChatNote("s1", "Plan", "", 1_000, 1_000, sharedBy = bob)
            .withBlocks(listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "meet"))))
        // At step 0 the test waits until a copy can be saved and sends SaveCopy, at 1 it waits for
        // copySaved and dismisses it, and at 2 it ends once copySaved is false again.
        var step = 0
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "s1").present() }.first { state ->
                when {
                    step == 0 && state.canSaveCopy -> { step = 1; state.eventSink(TeamChatNoteEditEvent.SaveCopy) }
                    step == 1 && state.copySaved -> { step = 2; state.eventSink(TeamChatNoteEditEvent.DismissCopySaved) }
                }
                step == 2 && !state.copySaved
            }
        }
        // single fails unless exactly one note other than s1 exists, so saving made one new note
        // and left the shared original in place.
        val copy = store.load(alice.sessionId).notes.single { it.id != "s1" }
        // The copy keeps the title and block text but has no sharedBy, which makes it Alice's own
        // note.
        assertEquals(Triple("Plan", null, listOf("meet")), Triple(copy.title, copy.sharedBy, copy.blocks.map { it.text }))
    }

    @Test
    fun `the checklist button turns a line into a task and a second press back into a paragraph`() = runBlocking<Unit> {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        // kinds records the first line's type each time it changes, so a toggle is counted only
        // once a state shows its result.
        val kinds = mutableListOf<String>()
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { editorOver(store, "n1").present() }.first { state ->
                val line = state.blocks.first()
                if (state.title == "Trip" && kinds.lastOrNull() != line.type) {
                    kinds += line.type
                    // Toggling with c is sent only for the first two recorded types, giving p,
                    // then c, then p back again.
                    if (kinds.size < 3) state.toggle(line, "c")
                }
                kinds.size == 3
            }
        }
        assertEquals(listOf("p", "c", "p"), kinds)
    }

    /** Trip and Packing listed in the home notes tab, and Trip swiped away; returns their store. */
    private fun tripSwipedAwayInTheHomeNotesTab(): DefaultTeamChatNotesStore {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        store.save(alice.sessionId, TeamChatNote("n2", "Packing", "socks", 2_000, 2_000))
        // The tab gets a travel mode over the same context, and no travel state is written in this
        // helper.
        val tab = DefaultTeamChatNotesTabView(listOver(store), DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)), alice.sessionId.value)
        showContent { ElementTheme { tab.Render(Modifier, {}, {}) } }
        // waitUntil polls the semantics tree until Trip appears, because the list fills only after
        // the presenter has emitted its notes.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Trip").fetchSemanticsNodes().isNotEmpty() }
        // A left swipe on the Trip row is the gesture that deletes it.
        rule.onNodeWithText("Trip").performTouchInput { swipeLeft() }
        return store
    }

    @Test
    fun `a note swiped away in the home notes tab is deleted, and the other note stays`() {
        val store = tripSwipedAwayInTheHomeNotesTab()
        // The check waits for the deletion to reach the store, not just the screen, before reading
        // the remaining titles.
        rule.waitUntil(10_000) { store.get(alice.sessionId, "n1") == null }
        rule.waitForIdle()
        assertEquals(listOf("Packing"), store.load(alice.sessionId).notes.map { it.title })
    }

    @Test
    fun `a note swiped away in the home notes tab comes back with undo and stays`() {
        val store = tripSwipedAwayInTheHomeNotesTab()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Undo").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Undo").performClick()
        // Advancing the main clock and waiting for idle lets the list settle after undo before the
        // checks.
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        assertEquals(setOf("Trip", "Packing"), store.load(alice.sessionId).notes.map { it.title }.toSet())
        // Exactly one Trip node shows that undo brought the row back without a duplicate.
        assertEquals(1, rule.onAllNodesWithText("Trip").fetchSemanticsNodes().size)
    }

    @Test
    fun `the home notes tab lists the notes, opens a tapped one and hides them while travel mode keeps them off the phone`() {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        tripNote(store)
        val travelMode = DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context))
        var opened: String? = null
        val tab = DefaultTeamChatNotesTabView(listOver(store), travelMode, alice.sessionId.value)
        // The third callback receives the tapped note's id, which is captured in opened.
        showContent { ElementTheme { tab.Render(Modifier, {}, { opened = it }) } }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Trip").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        assertEquals("n1", opened)

        // This travel state is written for Alice while the tab is showing, and the checks below
        // expect the tab to react without being rebuilt: a travel mode message appears and Trip is
        // gone.
        TeamChatTravelMode.write(travelMode, alice.sessionId, TeamChatTravelState(true, emptySet(), true, 1_000L, false))
        rule.waitUntil(10_000) { rule.onAllNodesWithText("travel mode", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, rule.onAllNodesWithText("Trip").fetchSemanticsNodes().size)
    }
}
