/*
 * Runs the people-safety features against accounts signed up through StandInAccounts. The features
 * covered are message requests and impersonation flags, the verified-only send guard, and the
 * verified-contacts mirror kept in shared preferences. Each test builds the rooms and verification
 * state it needs, then reads the features' flows under a five-second timeout, because results
 * arrive only after sync or verification catch up. One SupervisorJob scope runs the features'
 * background work and is cancelled after each test.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat safety, send guards and verified contacts, run over the Matrix stand-in. */
@RunWith(RobolectricTestRunner::class)
class TeamChatPeopleSafetyTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)
    /**
     * SupervisorJob stops one failing child from cancelling the rest. The scope is handed to every
     * feature built here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() = scope.cancel()

    /**
     * Sets the display name only when one is given, and throws if that fails, so a test never goes
     * on with the wrong name.
     */
    private suspend fun signUp(name: String, displayName: String? = null): RustMatrixClient {
        val client = accounts.signUp(name)
        displayName?.let { client.setDisplayName(it).getOrThrow() }
        return client
    }

    @Test
    fun `an invite from a stranger is a message request and a stranger named like a contact is flagged`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob", "Bob Jones")
        val mallory = signUp("mallory", "Bob Jones")
        // Alice's DM with Bob, joined by Bob, is what makes Bob a known contact to compare names
        // against.
        val dm = alice.createDM(bob.sessionId, true).getOrThrow()
        bob.joinRoom(dm).getOrThrow()
        // Mallory shares no room with Alice and shares Bob's display name, and this invite is the
        // one expected as a request.
        val invite = mallory.createDM(alice.sessionId, true).getOrThrow()
        // Sync has to run before Alice's client can see the invite and the room members.
        alice.syncService.startSync()
        val safety = DefaultTeamChatChatSafety(context, alice, scope, DefaultTeamChatWatermark(context), DefaultTeamChatSecurityLevel(context))

        // Only Mallory's invite is a request. The DM Alice created herself is not.
        assertEquals(setOf(invite), withTimeout(5_000) { safety.requests.first { it.isNotEmpty() } })
        // The expected flag holds the shared name, the contact it imitates (Bob) and the inviter
        // (Mallory).
        val flagged = TeamChatImpersonation("Bob Jones", bob.sessionId.value, mallory.sessionId.value)
        assertEquals(flagged, withTimeout(5_000) { safety.impersonationByInviter(mallory.sessionId, "Bob Jones", null).first { it != null } })
        // Bob using his own name is not flagged.
        assertNull(safety.impersonationByInviter(bob.sessionId, "Bob Jones", null).first())
        // Dismissing by inviter id clears that inviter's flag, as the next read shows.
        safety.dismissImpersonation(mallory.sessionId)
        assertNull(safety.impersonationByInviter(mallory.sessionId, "Bob Jones", null).first())
        alice.syncService.stopSync()
    }

    @Test
    fun `in a verified-only chat an unverified phone and then unverified members block the send`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        // Two group rooms with Bob. Only the first is marked verified-only.
        val team = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        val open = alice.createRoom("Open", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(team).getOrThrow()
        bob.joinRoom(open).getOrThrow()
        val verifiedOnly = DefaultTeamChatVerifiedOnlyChats(context, accounts.store)
        verifiedOnly.store(team, true)
        // The session guard combines the per-room rule with Alice's verified contacts to decide
        // whether a send is blocked.
        val guard = DefaultTeamChatSessionSendGuard(alice, DefaultTeamChatSendGuard(verifiedOnly), DefaultTeamChatVerifiedContacts(context, alice, scope))
        // Waiting for a known status means the guard sees Alice's real verification state rather
        // than Unknown.
        withTimeout(5_000) { alice.sessionVerificationService.sessionVerifiedStatus.first { it != SessionVerifiedStatus.Unknown } }

        // Alice's own session is unverified, so the block asks her to verify this phone and does
        // not yet list members.
        assertEquals(TeamChatSendBlock.VerifiedOnly(TeamChatVerifiedOnlyBlock.VerifyThisPhone), guard.blockReason(team, strictFreshCheck = false))
        // A room that is not verified-only is not blocked.
        assertNull(guard.blockReason(open, strictFreshCheck = false))
        // Enabling recovery makes Alice's session verified, as the following wait confirms.
        alice.encryptionService.enableRecovery().getOrThrow()
        withTimeout(5_000) { alice.sessionVerificationService.sessionVerifiedStatus.first { it == SessionVerifiedStatus.Verified } }
        // With the phone verified, the block now names Bob, whose identity Alice hasn't verified.
        assertEquals(
            TeamChatSendBlock.VerifiedOnly(TeamChatVerifiedOnlyBlock.UnverifiedMembers(listOf(bob.sessionId))),
            guard.blockReason(team, strictFreshCheck = false),
        )
    }

    @Test
    fun `a contact verified before a restart stays verified until the server shows a merely pinned identity`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        // Mirror entries are keyed "owner|contact", and the stored Long comes back as the value
        // inside State.Verified.
        val mirror = context.getSharedPreferences("teamchat_verified_contacts", Context.MODE_PRIVATE)
        mirror.edit().putLong("${alice.sessionId.value}|${bob.sessionId.value}", 1_234L).commit()
        // The mirror is read when the contacts object is built, so states and verifiedCount
        // already hold Bob before any refresh.
        val contacts = DefaultTeamChatVerifiedContacts(context, alice, scope)
        val verified = TeamChatVerifiedContacts.State.Verified(1_234L)
        assertEquals(mapOf(bob.sessionId to verified), contacts.states.value)
        assertEquals(1, contacts.verifiedCount.value)
        // Without an identity on the server the mirror stands in.
        assertEquals(verified, contacts.refresh(bob.sessionId))

        // Bob enabling recovery puts an identity on the server that Alice has only pinned, not
        // verified.
        bob.encryptionService.enableRecovery().getOrThrow()
        // The server's pinned-only identity overrides the mirror: Bob's state drops to None, he
        // leaves states, and his mirror entry is deleted.
        assertEquals(TeamChatVerifiedContacts.State.None, contacts.refresh(bob.sessionId))
        assertEquals(emptyMap<UserId, TeamChatVerifiedContacts.State>(), contacts.states.value)
        assertEquals(false, mirror.contains("${alice.sessionId.value}|${bob.sessionId.value}"))
    }
}
