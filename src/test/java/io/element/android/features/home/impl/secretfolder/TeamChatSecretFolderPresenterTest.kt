/*
 * Checks that the secret folder presenter lists only the rooms recorded for the account in the
 * hidden-chats store. It also checks that removing a room through the presenter's event empties
 * both the view and the store. The account creates one hidden and one open room and starts
 * syncing. The presenter's data source factory reads the same hidden-chats instance, and molecule
 * collects states until the list has been seen non-empty and then empty.
 */
package io.element.android.features.home.impl.secretfolder

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.home.impl.roomListRoomSummaryFactory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatSecretFolderPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Runs before each test, so the keystore is in place before any store is created.
     */
    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    @Test
    fun `the folder lists only the chats hidden in it, and a chat taken out leaves it`() = runBlocking {
        val alice = StandInAccounts(context).signUp("alice")
        val secret = alice.createRoom("Secret", null, false, emptyList()).getOrThrow()
        alice.createRoom("Open", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // Only Secret goes into the folder and Open stays out, so a list showing just Secret shows
        // the filtering.
        hiddenChats.update(alice.sessionId) { it.copy(roomIds = setOf(secret)) }
        // The factory takes the scope and room list service from the presenter and uses the same
        // hiddenChats instance, so a removal made through the presenter reaches the data source.
        val dataSources = TeamChatSecretFolderDataSource.Factory { scope, service ->
            TeamChatSecretFolderDataSource(scope, service, CoroutineDispatchers(), roomListRoomSummaryFactory(context, alice), alice.sessionId, hiddenChats)
        }
        val presenter = TeamChatSecretFolderPresenter(dataSources, alice.roomListService, hiddenChats, alice.sessionId)
        val shown = mutableListOf<List<String?>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val names = state.chats.map { it.name }
                // Only the first non-empty list is recorded and the removal is sent once. Later
                // emissions just wait for the list to empty.
                if (names.isNotEmpty() && shown.isEmpty()) {
                    shown += names
                    // The removal event takes the room id as its plain string value.
                    state.eventSink(TeamChatSecretFolderEvent.RemoveFromFolder(secret.value))
                }
                shown.isNotEmpty() && names.isEmpty()
            }
        }
        assertEquals(listOf(listOf("Secret")), shown)
        assertEquals(emptySet<Any>(), hiddenChats.folder(alice.sessionId).roomIds)
        alice.syncService.stopSync()
        // Ends the runBlocking block with Unit so the test method returns Unit.
        Unit
    }
}
