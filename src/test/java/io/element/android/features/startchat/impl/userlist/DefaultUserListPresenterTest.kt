/*
 * Drives DefaultUserListPresenter with Molecule for Alice, who has a direct chat with Bob. Search
 * queries and selections are sent from inside the predicate of first, which ends once any user is
 * selected. The found list records each result set taken, and the data store is read afterwards to
 * check what the selection kept.
 */
package io.element.android.features.startchat.impl.userlist

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultUserListPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the search finds direct-chat people and a typed user id, and a pick replaces the last`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val carol = accounts.signUp("carol")
        carol.setDisplayName("Carol C").getOrThrow()
        alice.createDM(bob.sessionId, false).getOrThrow()
        // Sync runs so that the direct chat created above reaches Alice's client; it is stopped at
        // the end of the test.
        alice.syncService.startSync().getOrThrow()
        val store = UserListDataStore()
        val presenter = DefaultUserListPresenter(alice, store)
        val found = mutableListOf<List<String?>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val results = state.searchResults.map { it.displayName ?: it.userId.value }
                when {
                    // The uppercase "BO" is expected to match bob, so the search has to ignore
                    // case.
                    found.isEmpty() && state.searchQuery.isEmpty() -> state.eventSink(UpdateSearchQuery("BO"))
                    found.isEmpty() && results.isNotEmpty() -> {
                        found += results
                        // Carol's id is searched with spaces around it, and the next branch
                        // expects her display name as the only result.
                        state.eventSink(UpdateSearchQuery(" ${carol.sessionId.value} "))
                    }
                    found.size == 1 && results == listOf("Carol C") -> {
                        found += results
                        // Carol is added and then Bob, both within one predicate call, and the
                        // store ends up holding only Bob.
                        state.eventSink(`UserListEvent$AddToSelection`(state.searchResults.single()))
                        state.eventSink(`UserListEvent$AddToSelection`(bob.getUserProfile().getOrThrow()))
                    }
                }
                state.selectedUsers.isNotEmpty()
            }
        }
        // Bob has no display name, so his result shows as his user id.
        assertEquals(listOf(listOf(bob.sessionId.value), listOf("Carol C")), found)
        assertEquals(listOf(bob.sessionId), store.selectedUsers().value.map { it.userId })
        alice.syncService.stopSync()
        // runBlocking returns its last value, so the trailing Unit makes the test method return
        // Unit.
        Unit
    }
}
