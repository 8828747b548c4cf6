package io.element.android.features.messages.impl

import android.content.Context
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts

/** Alice's and Bob's accounts on the stand-in server and the room "Team" that Alice made and Bob joined. */
data class TeamRoom(val accounts: StandInAccounts, val alice: RustMatrixClient, val bob: RustMatrixClient, val roomId: RoomId)

suspend fun teamRoom(context: Context): TeamRoom {
    val accounts = StandInAccounts(context)
    val alice = accounts.signUp("alice")
    val bob = accounts.signUp("bob")
    val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
    bob.joinRoom(roomId).getOrThrow()
    return TeamRoom(accounts, alice, bob, roomId)
}
