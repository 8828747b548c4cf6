/*
 * Tests the invite-people presenter with real accounts under molecule, with each state choosing
 * the next event. The suggestion test gives Alice direct chats with Bob and Carol plus a room
 * Carol is already invited to, and expects only Bob to be suggested and then invited. The search
 * test finds a user from part of a display name. The unknown-user test picks a user the server
 * does not know, sees it flagged, drops it and sends the rest. The last test bans Bob so the
 * invite fails, and checks the message posted to the app error service.
 */
package io.element.android.features.invitepeople.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.services.apperror.api.AppErrorState
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The invite-people presenter as the session's graph makes it, for [room] (none while a room is being created). */
internal fun invitePeoplePresenter(
    context: Context,
    room: JoinedRustRoom?,
    client: RustMatrixClient,
    appErrorStateService: DefaultAppErrorStateService = DefaultAppErrorStateService(AndroidStringProvider(context.resources)),
) = DefaultInvitePeoplePresenter(room, MatrixUserRepository(client), CoroutineDispatchers(), client.sessionCoroutineScope, appErrorStateService, client)

@RunWith(RobolectricTestRunner::class)
class DefaultInvitePeoplePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `people of the user's direct chats are suggested and the picked ones get invited`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val carol = accounts.signUp("carol")
        // The other user joins each direct chat, so both chats end up with two joined members.
        bob.joinRoom(alice.createDM(bob.sessionId, true).getOrThrow()).getOrThrow()
        carol.joinRoom(alice.createDM(carol.sessionId, true).getOrThrow()).getOrThrow()
        val teamId = alice.createRoom("Team", null, false, listOf(carol.sessionId)).getOrThrow()
        // Syncs once so the client holds both direct chats and Team before getJoinedRoom and the
        // presenter read them.
        alice.syncService.syncNow().getOrThrow()
        val team = alice.getJoinedRoom(teamId)!!
        val suggested = mutableListOf<String>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { invitePeoplePresenter(context, team, alice).present() }.first { state ->
                when {
                    // Records the suggestions once and toggles the only one. single throws if more
                    // than one user is suggested, which fails the test.
                    suggested.isEmpty() && state.suggestions.isNotEmpty() -> {
                        suggested += state.suggestions.map { it.userId.value }
                        state.eventSink(DefaultInvitePeopleEvent.ToggleUser(state.suggestions.single()))
                    }
                    // canInvite becomes true once someone is picked.
                    state.canInvite -> state.eventSink(InvitePeopleEvent.SendInvites)
                }
                state.sendInvitesAction is AsyncAction.Success
            }
        }
        // Releases the joined room handle obtained above.
        team.destroy()
        // Carol is already invited to the room, so only Bob is suggested.
        assertEquals(listOf(bob.sessionId.value), suggested)
        assertEquals(CurrentUserMembership.INVITED, bob.getRoom(teamId)!!.use { it.info().currentUserMembership })
    }

    @Test
    fun `a part of a person's display name typed in the search lists them`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        // The display name is set before searching. The query below matches only part of it, and
        // in lower case.
        val lead = accounts.signUp("lead").apply { setDisplayName("Leonora Smith") }
        val team = alice.getJoinedRoom(alice.createRoom("Team", null, false, emptyList()).getOrThrow())!!
        val found = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { invitePeoplePresenter(context, team, alice).present() }.first { state ->
                if (state.searchQuery.isEmpty()) state.eventSink(DefaultInvitePeopleEvent.UpdateSearchQuery("leonora"))
                state.searchResults.isNotEmpty()
            }.searchResults
        }
        team.destroy()
        // Results carry user ids, and the only one must be the lead account's.
        assertEquals(listOf(lead.sessionId), found.map { it.userId })
    }

    @Test
    fun `a picked user the server does not know is shown before sending and can be dropped`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // A user id on the test domain for which no account was signed up.
        val ghost = MatrixUser(UserId("@ghost:chat.test"))
        val team = alice.getJoinedRoom(alice.createRoom("Team", null, false, emptyList()).getOrThrow())!!
        val flagged = mutableListOf<List<UserId>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { invitePeoplePresenter(context, team, alice).present() }.first { state ->
                when {
                    // Records the flagged ids and invokes InvitePeopleViewLambda4 with 3. After
                    // that, one user stays selected, which the last branch below expects.
                    state.unknownUsers.isNotEmpty() -> {
                        flagged += state.unknownUsers.map { it.userId }
                        InvitePeopleViewLambda4(state, 3).invoke()
                    }
                    // Picks Bob and the ghost in the same state.
                    flagged.isEmpty() && state.selectedUsers.isEmpty() -> listOf(MatrixUser(bob.sessionId), ghost)
                        .forEach { state.eventSink(DefaultInvitePeopleEvent.ToggleUser(it)) }
                    // With both users picked and nothing sent, this invokes action 1. The first
                    // branch then expects the ghost to come back as an unknown user instead of the
                    // invites being sent.
                    flagged.isEmpty() && state.selectedUsers.size == 2 && state.sendInvitesAction == AsyncAction.Uninitialized ->
                        InvitePeopleViewLambda4(state, 1).invoke()
                    // Once the ghost is dropped, invoking action 1 again sends the invite to Bob
                    // alone.
                    flagged.isNotEmpty() && state.selectedUsers.size == 1 && state.sendInvitesAction == AsyncAction.Uninitialized ->
                        InvitePeopleViewLambda4(state, 1).invoke()
                }
                state.sendInvitesAction is AsyncAction.Success
            }
        }
        // Members are reloaded before being read, so the invited Bob is listed next to Alice.
        val members = team.baseRoom.let { it.updateMembers(); it.membersStateFlow.value.roomMembers().orEmpty().map { m -> m.userId } }
        team.destroy()
        // The unknown users were reported exactly once, and the report held only the ghost.
        assertEquals(listOf(listOf(ghost.userId)), flagged)
        assertEquals(setOf(alice.sessionId, bob.sessionId), members.toSet())
    }

    @Test
    fun `an invite the server refuses is told over the app`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val teamId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        // Bob is banned from the room: the server refuses his invite.
        accounts.server.setMembership(teamId.value, alice.sessionId.value, bob.sessionId.value, "ban")
        val team = alice.getJoinedRoom(teamId)!!
        // Passed in explicitly so the test can read the error that the presenter posts.
        val appErrors = DefaultAppErrorStateService(AndroidStringProvider(context.resources))
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { invitePeoplePresenter(context, team, alice, appErrors).present() }.first { state ->
                when {
                    state.selectedUsers.isEmpty() -> state.eventSink(DefaultInvitePeopleEvent.ToggleUser(MatrixUser(bob.sessionId)))
                    // Runs only while nothing has been sent, so the refused invite is not sent a
                    // second time.
                    state.sendInvitesAction == AsyncAction.Uninitialized -> InvitePeopleViewLambda4(state, 1).invoke()
                }
                state.sendInvitesAction is AsyncAction.Failure
            }
        }
        team.destroy()
        // The error may be posted after the action fails, so the test waits on the flow for an
        // Error state.
        val error = withTimeout(5_000) { appErrors.appErrorStateFlow.first { it is AppErrorState.Error } } as AppErrorState.Error
        // Compares the exact text the user sees, taken from the app's string resources.
        assertEquals("The invites could not be sent. Try again.", error.body)
    }
}
