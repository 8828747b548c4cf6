package io.element.android.features.teamchatnotes.impl.list

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNotesListPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun stop() = scope.cancel()

    @Test
    fun `a note written in the editor is saved and shows in the notes list after reopening`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val restriction = DefaultTeamChatContentRestriction(context, accounts.store)
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId)
        fun sharingOver(store: DefaultTeamChatNotesStore) =
            TeamChatNoteSharing(alice, store, alice.sessionId.value, TeamChatNoteSync(accounts.cache, store, restriction, scope), scope)

        val store = DefaultTeamChatNotesStore(context)
        val editor = TeamChatNoteEditPresenter(
            null, store, alice.sessionId, DefaultDateFormatter(), sharingOver(store), nicknames, restriction,
            CoroutineDispatchers(main = Dispatchers.Default), scope,
        )
        val block = TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), text = "milk")
        withTimeout(10_000) {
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
        val reopened = DefaultTeamChatNotesStore(context)
        val list = TeamChatNotesListPresenter(
            reopened, alice.sessionId.value, DefaultDateFormatter(), sharingOver(reopened), nicknames, TeamChatNoteUndoOffers(),
        )
        val shown = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { list.present() }.first { it.hasNotes }
        }
        assertEquals(listOf("Groceries" to "milk"), shown.notes.map { it.title to it.preview })
    }
}
