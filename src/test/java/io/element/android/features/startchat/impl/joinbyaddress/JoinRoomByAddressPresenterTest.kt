/*
 * Drives JoinRoomByAddressPresenter with Molecule, where each recomposition emits a state. The
 * predicate passed to first records each new address state and sends the next event, and it stops
 * once a room is found. The sequence types a bare word, asks to continue, is refused, then types a
 * padded full alias and continues again. Bob resolves an alias that Alice set on her room.
 */
package io.element.android.features.startchat.impl.joinbyaddress

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.startchat.DefaultStartChatNavigator
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JoinRoomByAddressPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a typed room address is refused until it is one, then resolved to its room on the server`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Deals", null, false, emptyList()).getOrThrow()
        // The room gets a canonical alias, which is the address Bob's lookup will resolve.
        accounts.server.sendStateEvent(roomId.value, alice.sessionId.value, "m.room.canonical_alias", "", "{\"alias\":\"#deals:chat.test\"}")
        val opened = mutableListOf<RoomId>()
        // The navigator records navigation: every openRoom call appends its room id to opened.
        val presenter = JoinRoomByAddressPresenter.Factory.Impl(JoinRoomByAddressPresenter.MetroFactory({ bob }, { DefaultRoomAliasHelper() }))
            .create(DefaultStartChatNavigator(openRoom = { opened += it }, dismissJoinRoomByAddress = {}))
        val seen = mutableListOf<RoomAddressState>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (seen.lastOrNull() != state.addressState) seen += state.addressState
                when {
                    state.address.isEmpty() -> state.eventSink(`JoinRoomByAddressEvent$UpdateAddress`("deals"))
                    state.address == "deals" && state.addressState == RoomAddressState.Unknown -> state.eventSink(`JoinRoomByAddressEvent$Continue`.INSTANCE)
                    // The alias is sent with spaces around it, and the next branch expects it
                    // trimmed.
                    state.addressState == RoomAddressState.Invalid -> state.eventSink(`JoinRoomByAddressEvent$UpdateAddress`(" #deals:chat.test "))
                    state.address == "#deals:chat.test" && state.addressState == RoomAddressState.Unknown -> state.eventSink(`JoinRoomByAddressEvent$Continue`.INSTANCE)
                }
                // Returning true ends first; every earlier state returns false and keeps the flow
                // running.
                state.addressState is RoomAddressState.RoomFound
            }
        }
        // The first recorded change after the starting state is the refusal of "deals".
        assertEquals(RoomAddressState.Invalid, seen[1])
        // Resolving the alias also opened its room, and exactly once.
        assertEquals(listOf(roomId), opened)
    }
}
