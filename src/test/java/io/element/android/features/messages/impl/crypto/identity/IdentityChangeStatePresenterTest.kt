/*
 * Runs the identity-change presenter, here PollHistoryPresenter cast to IdentityChangeState,
 * against a TeamChatOrgServer with two signed-up accounts in a moderated room. One test follows a
 * verified-only room from the member's side: the block first asks to verify this phone, and after
 * recovery is enabled it names the moderator as unverified. The other resets the moderator's
 * identity after the member has read it and checks that the change is listed as a pin violation
 * until the member pins it. Each test collects presenter states through moleculeFlow within 5 s
 * and destroys the room at the end.
 */
package io.element.android.features.messages.impl.crypto.identity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentityChangeStatePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One server per test instance, closed in tearDown after each test.
     */
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `a verified-only chat waits for this phone's verification, then is blocked by the unverified members`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context, server.baseUrl)
        val moderator = accounts.signUp("mod")
        val member = accounts.signUp("member")
        val roomId = accounts.moderatedRoom(moderator, member)
        // Only the moderator switches the room to verified-only, and getOrThrow fails the test if
        // that call fails.
        DefaultTeamChatVerifiedOnlyChats(context, accounts.store).setVerifiedOnly(moderator.sessionId, roomId, true).getOrThrow()
        // Clears this device's teamchat_verified_only preferences, so the member's block can only
        // come from what the room carries, not from anything stored locally under that name.
        context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE).edit().clear().commit()
        val room = member.getJoinedRoom(roomId)!!
        // The app's presenter: the merged PollHistoryPresenter in its identity-change role.
        val presenter = PollHistoryPresenter(
            room,
            member.encryptionService,
            DefaultTeamChatVerifiedContacts(context, member, member.sessionCoroutineScope),
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store),
            RustSessionVerificationService(member),
        )
        // Collects fresh presenter states until one has a block that satisfies expected, failing
        // after 5 s, and returns that state's verifiedOnlyChatState.
        suspend fun blockOnceRead(expected: (TeamChatVerifiedOnlyBlock) -> Boolean) = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() as IdentityChangeState }.first { expected(it.verifiedOnlyChatState.block) }
        }.verifiedOnlyChatState

        // The rule is read from the room's state: this phone is not verified yet.
        assertEquals(TeamChatVerifiedOnlyBlock.VerifyThisPhone, blockOnceRead { it == TeamChatVerifiedOnlyBlock.VerifyThisPhone }.block)
        // Enabling recovery for the member must move the block from VerifyThisPhone to the
        // unverified-members case.
        member.encryptionService.enableRecovery().getOrThrow()
        val state = blockOnceRead { it is TeamChatVerifiedOnlyBlock.UnverifiedMembers }
        // Only the moderator is listed, by session id, and shown by the name it signed up with.
        assertEquals(TeamChatVerifiedOnlyBlock.UnverifiedMembers(listOf(moderator.sessionId)), state.block)
        assertEquals(listOf("mod"), state.unverifiedNames)
        room.destroy()
    }

    @Test
    fun `a member's reset identity is listed until it is pinned`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context, server.baseUrl)
        val moderator = accounts.signUp("mod")
        val member = accounts.signUp("member")
        val room = member.getJoinedRoom(accounts.moderatedRoom(moderator, member))!!
        // The moderator enables recovery first, so it has an identity when the member reads it
        // below.
        moderator.encryptionService.enableRecovery().getOrThrow()
        val presenter = PollHistoryPresenter(
            room,
            member.encryptionService,
            DefaultTeamChatVerifiedContacts(context, member, member.sessionCoroutineScope),
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store),
            RustSessionVerificationService(member),
        )
        // Refreshes the room's member list before any identity is read.
        room.updateMembers()
        // The identity first seen is pinned; a reset breaks the pin.
        member.encryptionService.getUserIdentity(moderator.sessionId).getOrThrow()
        (moderator.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword("secret-mod").getOrThrow()
        // Ensures the pin is sent only on the first state that shows the change; later states only
        // wait for the list to empty.
        var pinned = false
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() as IdentityChangeState }.first { state ->
                val change = state.roomMemberIdentityStateChanges.singleOrNull()
                if (change != null && !pinned) {
                    // The single listed change must be the moderator's, in PinViolation.
                    assertEquals(moderator.sessionId to IdentityState.PinViolation, change.identityRoomMember.userId to change.identityState)
                    state.eventSink(IdentityChangeEvent.PinIdentity(moderator.sessionId.value))
                    pinned = true
                }
                // Ends only once the pin has been sent and the presenter lists no changes.
                pinned && state.roomMemberIdentityStateChanges.isEmpty()
            }
        }
        room.destroy()
    }
}
