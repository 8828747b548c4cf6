/*
 * Drives an outgoing session verification from start to finish between two sessions of one
 * account. The phone runs the state machine, and a second client, built from the stored session,
 * plays the tablet. A launched coroutine passes each flow state the phone's service reports to the
 * machine as an event, so the machine moves on only what the service reports. The test then takes
 * turns: it dispatches on the machine, acts on the tablet, and waits for the next state. The steps
 * are request, accept, start SAS, compare the data on both sides, and approve on both.
 */
package io.element.android.features.verifysession.impl.outgoing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine.Event
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine.State
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutgoingVerificationStateMachineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)

    @Test
    fun `a phone verified from the account's tablet shows the tablet's numbers and completes once both approve`() = runBlocking<Unit> {
        val phone = accounts.signUp("carol")
        accounts.auth.login("carol", "secret-carol").getOrThrow()
        // Built from the session the login just stored, so it acts as a second device of the same
        // account beside the phone's.
        val tablet = RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession("@carol:chat.test")!!)
        val service = phone.sessionVerificationService
        val machine = OutgoingVerificationStateMachine(service, phone.encryptionService, TeamChatVerificationChatCheck(phone), DefaultTeamChatVerificationSupport(phone))
        // The states become a hot flow in the test's scope, so each later first() reads the
        // machine's current state rather than starting a new collection.
        val states = machine.state.stateIn(this)
        // The screen hands what the service reports on to the machine.
        launch {
            service.verificationFlowState.collect {
                // Flow states with no case here map to null and are dropped, so the machine only
                // hears these five.
                when (it) {
                    VerificationFlowState.DidAcceptVerificationRequest -> Event.DidAcceptVerificationRequest
                    VerificationFlowState.DidStartSasVerification -> Event.DidStartSasVerification
                    is VerificationFlowState.DidReceiveVerificationData -> Event.DidReceiveChallenge(it.data)
                    // The service's finish is what moves the machine on after its own
                    // AcceptChallenge, so completion waits for both sides.
                    VerificationFlowState.DidFinish -> Event.DidAcceptChallenge
                    VerificationFlowState.DidCancel -> Event.DidCancel
                    else -> null
                }?.let { event -> machine.dispatch(event) }
            }
        }
        // Bounds the whole exchange at 30 seconds, so a step that never arrives fails the test
        // instead of hanging it.
        withTimeout(30_000) {
            machine.dispatch(Event.RequestVerification(VerificationRequest.Outgoing.CurrentSession))
            val asked = tablet.sessionVerificationService.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationRequest }
            // The tablet must see the request as incoming from the phone's own user id and device
            // id.
            assertEquals(VerificationRequest.Incoming(phone.sessionId, phone.deviceId.value), (asked as VerificationFlowState.DidReceiveVerificationRequest).request)
            tablet.sessionVerificationService.acceptVerificationRequest().getOrThrow()
            // Reached only after the relay has turned the phone's DidAcceptVerificationRequest
            // into the matching event.
            states.first { it == State.VerificationRequestAccepted }

            machine.dispatch(Event.StartSasVerification)
            val challenge = states.first { it is State.Verifying.ChallengeReceived } as State.Verifying.ChallengeReceived
            val shown = tablet.sessionVerificationService.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationData }
            // Both sides must hold the same verification data, which is what the two users
            // compare.
            assertEquals((shown as VerificationFlowState.DidReceiveVerificationData).data, challenge.data)

            // The phone accepts first and the tablet approves after; completion needs both.
            machine.dispatch(Event.AcceptChallenge)
            tablet.sessionVerificationService.approveVerification().getOrThrow()
            states.first { it == State.Completed }
            tablet.sessionVerificationService.verificationFlowState.first { it == VerificationFlowState.DidFinish }
        }
        // Cancels the relay collector and the coroutine that stateIn started; left running, they
        // would keep runBlocking from returning.
        coroutineContext.cancelChildren()
    }
}
