package io.element.android.features.messages.impl.crypto.identity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.matrix.impl.StandInAccounts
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
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `a verified-only chat waits for this phone's verification, then is blocked by the unverified members`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context, server.baseUrl)
        val moderator = accounts.signUp("mod")
        val member = accounts.signUp("member")
        val roomId = accounts.moderatedRoom(moderator, member)
        DefaultTeamChatVerifiedOnlyChats(context, accounts.store).setVerifiedOnly(moderator.sessionId, roomId, true).getOrThrow()
        context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE).edit().clear().commit()
        val room = member.getJoinedRoom(roomId)!!
        val presenter = IdentityChangeStatePresenter(
            room,
            member.encryptionService,
            DefaultTeamChatVerifiedContacts(context, member, member.sessionCoroutineScope),
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store),
            RustSessionVerificationService(member),
        )
        suspend fun blockOnceRead(expected: (TeamChatVerifiedOnlyBlock) -> Boolean) = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { expected(it.verifiedOnlyChatState.block) }
        }.verifiedOnlyChatState

        // The rule is read from the room's state: this phone is not verified yet.
        assertEquals(TeamChatVerifiedOnlyBlock.VerifyThisPhone, blockOnceRead { it == TeamChatVerifiedOnlyBlock.VerifyThisPhone }.block)
        member.encryptionService.enableRecovery().getOrThrow()
        val state = blockOnceRead { it is TeamChatVerifiedOnlyBlock.UnverifiedMembers }
        assertEquals(TeamChatVerifiedOnlyBlock.UnverifiedMembers(listOf(moderator.sessionId)), state.block)
        assertEquals(listOf("mod"), state.unverifiedNames)
        room.destroy()
    }
}
