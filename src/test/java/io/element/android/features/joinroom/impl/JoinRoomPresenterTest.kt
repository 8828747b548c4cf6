/*
 * Runs JoinRoomPresenter through molecule against real sign-ups, one room case per test: an
 * invite, a refused accept, a left private room, a space-restricted room, a knock_restricted room
 * and a knock room. Each test collects present() as a moleculeFlow and uses first { } both to
 * react and to stop. The predicate inspects every emitted state and sends at most one event,
 * guarded by a flag or an Uninitialized action. It returns true on the awaited state.
 * withTimeout(5_000) turns a state that never arrives into a failure.
 */
package io.element.android.features.joinroom.impl

import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.DefaultSeenInvitesStore
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.joinroom.impl.di.DefaultCancelKnockRoom
import io.element.android.features.joinroom.impl.di.DefaultForgetRoom
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JoinRoomPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the preview of an invite shows the room, and accepting it joins`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // alice is invited at creation, so the presenter opens on an invite rather than an
        // outsider's preview.
        val roomId = bob.createRoom("Project", "Launch plans", false, listOf(alice.sessionId)).getOrThrow()
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        // Keeps the loaded state the accept was sent from, so the invite preview can be checked
        // after the flow ends.
        val previews = mutableListOf<ContentState.Loaded>()
        val joined = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val loaded = state.contentState as? ContentState.Loaded ?: return@first false
                val status = loaded.joinAuthorisationStatus
                // previews.isEmpty() keeps the forwarder to one call even if IsInvited is emitted
                // again while the accept is running.
                if (previews.isEmpty() && status is JoinAuthorisationStatus.IsInvited) {
                    previews += loaded
                    // The forwarder gets the invite data of the state on screen. The loop then
                    // waits for IsJoined.
                    JoinRoomEventForwarder(state, 0).invoke(status.inviteData)
                }
                status == JoinAuthorisationStatus.IsJoined
            }
        }
        // single() also fails if no invite state was shown before the join.
        val preview = previews.single()
        assertEquals("Project" to "Launch plans", preview.name to preview.topic)
        assertEquals(bob.sessionId, (preview.joinAuthorisationStatus as JoinAuthorisationStatus.IsInvited).inviteSender?.userId)
        // After the join the room holds bob and alice, so the count is 2.
        assertEquals(2L, (joined.contentState as ContentState.Loaded).numberOfMembers)
        // Checked on alice's own client, apart from the presenter's state.
        assertEquals(CurrentUserMembership.JOINED, alice.getRoom(roomId)!!.use { it.info().currentUserMembership })
    }

    @Test
    fun `an accept the server refuses shows as a failed join`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        // Makes the ban and the forwarded accept happen once, on the first invite state.
        var accepted = false
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val status = (state.contentState as? ContentState.Loaded)?.joinAuthorisationStatus
                if (status is JoinAuthorisationStatus.IsInvited && !accepted) {
                    // Banned while the invite shows, alice's accept is refused.
                    accounts.server.setMembership(roomId.value, bob.sessionId.value, alice.sessionId.value, "ban")
                    JoinRoomEventForwarder(state, 0).invoke(status.inviteData)
                    accepted = true
                }
                // The loop ends only on a failed join action. Any other outcome runs into the
                // timeout. No assertion follows, because reaching this state is the check.
                state.joinAction is AsyncAction.Failure
            }
        }
    }

    @Test
    fun `a private room the user left can't be joined again without an invite, and forgetting it removes it`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = bob.createRoom("Board", null, false, listOf(alice.sessionId)).getOrThrow()
        // alice is invited and then leaves, so her client knows the room with a left membership.
        alice.getRoom(roomId)!!.use { it.leave().getOrThrow() }
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        // Records the status each time a loaded state arrives before any join attempt.
        val statuses = mutableListOf<JoinAuthorisationStatus>()
        val end = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val loaded = state.contentState as? ContentState.Loaded
                when {
                    // This branch is taken only while joinAction is Uninitialized. Once the sent
                    // action moves joinAction on, it is not taken again, which is why statuses
                    // should end with one entry.
                    loaded != null && state.joinAction == AsyncAction.Uninitialized -> {
                        statuses += loaded.joinAuthorisationStatus
                        JoinRoomEventAction(state, 2).invoke()
                    }
                    // After the join fails, the second action is sent once, guarded by
                    // forgetAction still being Uninitialized.
                    state.joinAction is AsyncAction.Failure && state.forgetAction == AsyncAction.Uninitialized ->
                        JoinRoomEventAction(state, 5).invoke()
                }
                // The loop ends on UnknownRoom, the state the test expects once the room is
                // forgotten.
                state.contentState == ContentState.UnknownRoom
            }
        }
        // NeedInvite was the only status shown, so no join or knock was ever offered.
        assertEquals(listOf<JoinAuthorisationStatus>(JoinAuthorisationStatus.NeedInvite), statuses)
        assertEquals(AsyncAction.Success(Unit), end.forgetAction)
        // alice's client no longer knows the room at all.
        assertEquals(null, alice.getRoom(roomId))
    }

    @Test
    fun `a member of a space joins again a room restricted to that space`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // The space is created directly on the server with type m.space and alice invited. She
        // joins it so that she is a member when the room's rule is checked.
        val spaceId = accounts.server.createRoom(bob.sessionId.value, "Company", null, false, listOf(alice.sessionId.value), type = "m.space")
        alice.joinRoom(RoomId(spaceId)).getOrThrow()
        val roomId = bob.createRoom("Staff", null, false, emptyList()).getOrThrow()
        // The allow list names the space, so membership in it is what grants the join.
        accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "m.room.join_rules", "", """{"join_rule":"restricted","allow":[{"type":"m.room_membership","room_id":"$spaceId"}]}""")
        alice.joinRoom(roomId).getOrThrow()
        // Joining once and leaving makes the presenter see a room alice has left, not one she
        // never saw.
        alice.getRoom(roomId)!!.use { it.leave().getOrThrow() }
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        val end = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val status = (state.contentState as? ContentState.Loaded)?.joinAuthorisationStatus
                // JoinRoom is sent only on CanJoin and only once, guarded by joinAction.
                if (status == JoinAuthorisationStatus.CanJoin && state.joinAction == AsyncAction.Uninitialized) state.eventSink(JoinRoomEvent.JoinRoom)
                // Stopping on NeedInvite as well makes a refused join fail at the assertion below
                // instead of waiting out the timeout.
                status == JoinAuthorisationStatus.IsJoined || status == JoinAuthorisationStatus.NeedInvite
            }
        }
        assertEquals(JoinAuthorisationStatus.IsJoined, (end.contentState as ContentState.Loaded).joinAuthorisationStatus)
    }

    @Test
    fun `a user outside the allowed space knocks on a knock_restricted room they left, and the knock reaches its requests`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // Nobody is invited to this space, so alice is outside it and the allow entry cannot admit
        // her.
        val spaceId = accounts.server.createRoom(bob.sessionId.value, "Company", null, false, emptyList(), type = "m.space")
        val roomId = bob.createRoom("Staff", null, false, listOf(alice.sessionId)).getOrThrow()
        // alice joins while the room still has its creation rule. Only afterwards is it switched
        // to knock_restricted, and then she leaves.
        alice.joinRoom(roomId).getOrThrow()
        accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "m.room.join_rules", "", """{"join_rule":"knock_restricted","allow":[{"type":"m.room_membership","room_id":"$spaceId"}]}""")
        alice.getRoom(roomId)!!.use { it.leave().getOrThrow() }
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        // The screen offers the knock; its answer is the server's.
        val knock = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if ((state.contentState as? ContentState.Loaded)?.joinAuthorisationStatus == JoinAuthorisationStatus.CanKnock && state.knockAction == AsyncAction.Uninitialized) {
                    state.eventSink(JoinRoomEvent.KnockRoom)
                }
                // Stops on either outcome, so a failed knock fails at the assertion rather than as
                // a timeout.
                state.knockAction is AsyncAction.Success || state.knockAction is AsyncAction.Failure
            }
        }.knockAction
        assertEquals(AsyncAction.Success(Unit), knock)
        // Read from bob's side: the first non-empty list from KnockRequestsService, waited for up
        // to five seconds.
        val requests = bob.getJoinedRoom(roomId)!!.use { room -> withTimeout(5_000) { KnockRequestsService(room).knockRequestsFlow.first { it.isNotEmpty() } } }
        // Exactly one request, and it is alice's.
        assertEquals(listOf(alice.sessionId), requests.map { it.userId })
    }

    @Test
    fun `knocking on a room with the knock rule shows the knock to its members with the message, and withdrawing takes it back`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = bob.createRoom("Design", null, false, emptyList()).getOrThrow()
        accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "m.room.join_rules", "", """{"join_rule":"knock"}""")
        val presenter = JoinRoomPresenter(roomId, RoomIdOrAlias.Id(roomId), alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice))
        val knocked = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if ((state.contentState as? ContentState.Loaded)?.joinAuthorisationStatus == JoinAuthorisationStatus.CanKnock && state.knockAction == AsyncAction.Uninitialized) {
                    // The message is set first. The knock is sent only on a later state whose
                    // knockMessage is no longer empty, so the request carries the text.
                    if (state.knockMessage.isEmpty()) state.eventSink(JoinRoomEvent.UpdateKnockMessage("Let me in")) else state.eventSink(JoinRoomEvent.KnockRoom)
                }
                (state.contentState as? ContentState.Loaded)?.joinAuthorisationStatus == JoinAuthorisationStatus.IsKnocked
            }
        }
        assertEquals(AsyncAction.Success(Unit), knocked.knockAction)
        val member = bob.getRoom(roomId)!!.use { it.getUpdatedMember(alice.sessionId).getOrThrow() }
        assertEquals(RoomMembershipState.KNOCK, member.membership)
        // Reads the server's copy of the room for bob; the raw content of its last event must hold
        // the message.
        assertEquals(true, accounts.server.room(roomId.value, bob.sessionId.value)!!.events.last().content.contains("Let me in"))

        // Withdrawn, the knock is gone from the room.
        withTimeout(5_000) {
            // A second molecule flow over the same presenter. The cancel is sent once, with
            // requiresConfirmation = false so no dialog step is involved.
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.cancelKnockAction == AsyncAction.Uninitialized) state.eventSink(JoinRoomEvent.CancelKnock(requiresConfirmation = false))
                state.cancelKnockAction is AsyncAction.Success
            }
        }
        // In bob's view alice is back to leave.
        assertEquals(RoomMembershipState.LEAVE, bob.getRoom(roomId)!!.use { it.getUpdatedMember(alice.sessionId).getOrThrow() }.membership)
    }
}

/** The invite answers of [client], as the session graph gives the join screen its presenter. */
internal fun acceptDeclineInvitePresenter(context: Context, client: RustMatrixClient): AcceptDeclineInvitePresenter {
    // One notification drawer and one seen-invites store are shared by the accept and decline use
    // cases of this session.
    val drawer = notificationDrawerManager(context)
    // Keyed by the client's session id, so each account keeps its own record of seen invites.
    val seenInvites = DefaultSeenInvitesStore(context, client.sessionId)
    return AcceptDeclineInvitePresenter(DefaultAcceptInvite(client, drawer, seenInvites), DefaultDeclineInvite(client, drawer, seenInvites))
}
