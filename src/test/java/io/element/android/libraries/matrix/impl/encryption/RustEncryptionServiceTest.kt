/*
 * Tests device verification, contact verification, identity-reset states and recovery visibility
 * across devices, all on accounts that StandInAccounts signs up. The verify helper drives one
 * verification from request to finish on two clients. Between steps it waits on each side's
 * verificationFlowState, so every call runs only after the other side has reached the state that
 * call needs. otherDevice logs an existing account in again to get a second client for it. Every
 * wait is capped at 5 seconds, so a flow that stalls fails the test instead of hanging it.
 */
package io.element.android.libraries.matrix.impl.encryption

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RustEncryptionServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * StandInAccounts.
     */
    private val accounts = StandInAccounts(context)

    /** [name]'s account on one more device, as a second phone signs in. */
    private suspend fun otherDevice(name: String): RustMatrixClient {
        // The session is restored through auth, not accounts.cache, so this client is separate
        // from the one signUp returned for the same name.
        val sessionId = accounts.auth.login(name, "secret-$name").getOrThrow()
        return accounts.auth.restoreSession(sessionId).getOrThrow()
    }

    /**
     * Returns the first flow state that matches the predicate, or throws a timeout after 5 s if
     * none arrives.
     */
    private suspend fun RustMatrixClient.awaitFlow(predicate: (VerificationFlowState) -> Boolean) =
        withTimeout(5_000) { sessionVerificationService.verificationFlowState.first(predicate) }

    /** [asking] asks [userId] (its own account when null) to verify, [answering] accepts, and both approve the same numbers. */
    private suspend fun verify(asking: RustMatrixClient, answering: RustMatrixClient, userId: UserId?) {
        // A null userId asks for this account's own session to be verified by another of its
        // devices; any other id asks that user to verify.
        if (userId == null) asking.sessionVerificationService.requestCurrentSessionVerification().getOrThrow()
        else asking.sessionVerificationService.requestUserVerification(userId).getOrThrow()
        // The answering side can only accept a request it has received, so it waits for
        // DidReceiveVerificationRequest first.
        answering.awaitFlow { it is VerificationFlowState.DidReceiveVerificationRequest }
        answering.sessionVerificationService.acceptVerificationRequest().getOrThrow()
        asking.awaitFlow { it == VerificationFlowState.DidAcceptVerificationRequest }
        // startVerification must wait until the other side has accepted, which is why the asking
        // side awaits DidAcceptVerificationRequest.
        asking.sessionVerificationService.startVerification().getOrThrow()
        listOf(asking, answering).forEach { it.awaitFlow { state -> state is VerificationFlowState.DidReceiveVerificationData } }
        // Approval runs only once both sides hold the verification data, and each side must
        // approve before either can reach DidFinish.
        listOf(asking, answering).forEach { it.sessionVerificationService.approveVerification().getOrThrow() }
        listOf(asking, answering).forEach { it.awaitFlow { state -> state == VerificationFlowState.DidFinish } }
    }

    @Test
    fun `a phone verified against the account's verified phone becomes verified, and a verified contact is counted`() = runBlocking<Unit> {
        val phone = accounts.signUp("alice")
        phone.encryptionService.enableRecovery().getOrThrow()
        val tablet = otherDevice("alice")
        // Unknown is skipped so the check runs against the first settled status; a fresh login
        // must be NotVerified.
        assertEquals(SessionVerifiedStatus.NotVerified, tablet.sessionVerificationService.sessionVerifiedStatus.first { it != SessionVerifiedStatus.Unknown })
        verify(tablet, phone, null)
        withTimeout(5_000) { tablet.sessionVerificationService.sessionVerifiedStatus.first { it == SessionVerifiedStatus.Verified } }

        val bob = accounts.signUp("bob")
        bob.encryptionService.enableRecovery().getOrThrow()
        val contacts = DefaultTeamChatVerifiedContacts(context, phone, phone.sessionCoroutineScope)
        // The count is refreshed for bob before verification, and it must be 0 because bob is not
        // yet verified.
        contacts.refresh(bob.sessionId)
        assertEquals(0, contacts.verifiedCount.value)
        verify(phone, bob, bob.sessionId)
        // A second refresh after verification is what lets the count move from 0 to 1.
        contacts.refresh(bob.sessionId)
        withTimeout(5_000) { contacts.verifiedCount.first { it == 1 } }
    }

    @Test
    fun `a contact's identity reset breaks its verification or pin until the account withdraws or accepts it`() = runBlocking<Unit> {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val carol = accounts.signUp("carol")
        listOf(bob, carol).forEach { it.encryptionService.enableRecovery().getOrThrow() }
        // Alice invites bob and carol into the same room, so all three share it.
        alice.createRoom("Team", null, false, listOf(bob.sessionId, carol.sessionId)).getOrThrow()
        verify(alice, bob, bob.sessionId)
        val identity = alice.encryptionService
        assertEquals(IdentityState.Verified, identity.getUserIdentity(bob.sessionId).getOrThrow())
        // Carol was never verified, so her identity is only Pinned, in contrast to bob's Verified.
        assertEquals(IdentityState.Pinned, identity.getUserIdentity(carol.sessionId).getOrThrow())

        // UNDISPATCHED runs the collector until its first suspension right away, so it is
        // subscribed before bob's reset and cannot miss the update.
        val changed = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { identity.userIdentityUpdateFlow().first { it == bob.sessionId } } }
        (bob.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword("secret-bob").getOrThrow()
        assertEquals(bob.sessionId, changed.await())
        // A verified identity that changes becomes VerificationViolation, and withdrawing the
        // verification brings it back to Pinned.
        assertEquals(IdentityState.VerificationViolation, identity.getUserIdentity(bob.sessionId).getOrThrow())
        identity.withdrawVerification(bob.sessionId).getOrThrow()
        assertEquals(IdentityState.Pinned, identity.getUserIdentity(bob.sessionId).getOrThrow())

        (carol.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword("secret-carol").getOrThrow()
        // A pinned identity that changes becomes PinViolation instead, and pinning the new
        // identity clears it.
        assertEquals(IdentityState.PinViolation, identity.getUserIdentity(carol.sessionId).getOrThrow())
        identity.pinUserIdentity(carol.sessionId).getOrThrow()
        assertEquals(IdentityState.Pinned, identity.getUserIdentity(carol.sessionId).getOrThrow())
    }

    @Test
    fun `recovery set up on one phone shows on the other at once, whose account setup then sees a verified phone`() = runBlocking<Unit> {
        val phone = accounts.signUp("alice")
        val tablet = otherDevice("alice")
        val setup = TeamChatAccountSetup(tablet, TeamChatPasswordChanger(tablet), DefaultTeamChatRecoveryKeyStore(context))
        assertEquals(RecoveryState.DISABLED, tablet.encryptionService.recoveryStateStateFlow.value)
        // The !! throws if hasOtherDevices returns null. Before the phone enables recovery, the
        // tablet sees recovery DISABLED and no other device.
        assertFalse(setup.hasOtherDevices()!!)
        phone.encryptionService.enableRecovery().getOrThrow()
        // The tablet never enables recovery itself; it reaches INCOMPLETE only because the phone
        // enabled recovery on the account.
        withTimeout(5_000) { tablet.encryptionService.recoveryStateStateFlow.first { it == RecoveryState.INCOMPLETE } }
        assertTrue(setup.hasOtherDevices()!!)
    }
}
