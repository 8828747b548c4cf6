/*
 * Drives the action-list presenter through Molecule inside a team room set up by teamRoom, and
 * checks the actions it computes for two timeline events. The presenter works on Alice's room,
 * with a send-failure factory over that same room and a content restriction built from the app
 * context. The restriction is written to shared preferences before the presenter is built. Each
 * event goes in through the latest state's eventSink. The test then waits on the state flow for a
 * Success target for that event before asserting.
 */
package io.element.android.features.messages.impl.actionlist

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultActionListPresenterTest {
    /**
     * Robolectric's application context, shared by the shared preferences write and the content
     * restriction given to the presenter.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message a verified member's new identity stopped tells who and offers nothing, and a restricted chat's text is not offered for forwarding`() =
        runBlocking<Unit> {
            val (accounts, alice, bob, roomId) = teamRoom(context)
            // Bob gets a display name so the failure can name him; the expected ChangedIdentity
            // carries "Bob", not his session id.
            bob.setDisplayName("Bob").getOrThrow()
            // The chat's content restriction as the app keeps it on this phone.
            context.getSharedPreferences("teamchat_restrict_content", Context.MODE_PRIVATE).edit().putBoolean(roomId.value, true).commit()
            // The presenter looks at the room from Alice's side, where her unsent message is
            // blocked by Bob's identity change.
            val room = alice.getJoinedRoom(roomId)!!.baseRoom
            val presenter = DefaultActionListPresenter(
                room, VerifiedUserSendFailureFactory(room), DefaultDateFormatter(), DefaultTeamChatContentRestriction(context, accounts.store),
            )
            // A separate scope on Dispatchers.Default keeps the Molecule flow running while
            // runBlocking waits on it.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            // stateIn without an initial value suspends until the first composition emits, so
            // states.value can be read right away.
            val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.stateIn(scope)
            // Own messages may be redacted but others' may not; Bob's text belongs to someone
            // else, so no redact action is expected for it.
            val permissions = UserEventPermissions(canRedactOwn = true, canRedactOther = false, canSendReaction = true)

            // A local item that never reached the server; its send state records that Bob, a
            // verified user, changed identity.
            val unsent = TimelineItem.Event(
                id = UniqueId("local"),
                isMine = true,
                content = TimelineItemTextContent("Lunch?", null),
                localSendState = LocalEventSendState.Failed.VerifiedUserChangedIdentity(listOf(bob.sessionId)),
            )
            states.value.eventSink(ActionListEvent.ComputeForMessage(unsent, permissions))
            // Waits up to five seconds for the first Success target, so a computation that never
            // finishes fails the test by timeout.
            val failed = withTimeout(5_000) { states.first { it.target is ActionListState.Target.Success } }.target as ActionListState.Target.Success
            // Pairing the failure with the action list checks both in one assertion: Bob is named,
            // and nothing is offered.
            assertEquals(VerifiedUserSendFailure.ChangedIdentity("Bob") to emptyList<TimelineItemAction>(), failed.verifiedUserSendFailure to failed.actions)

            // A sent message from Bob, with a server event id, in the chat marked as restricted.
            val bobsText = TimelineItem.Event(id = UniqueId("sent"), eventId = EventId("\$sent"), senderId = bob.sessionId, content = TimelineItemTextContent("Hi", null))
            states.value.eventSink(ActionListEvent.ComputeForMessage(bobsText, permissions))
            // Matching on the event itself skips the Success still held for the unsent item from
            // the step before.
            val sent = withTimeout(5_000) { states.first { (it.target as? ActionListState.Target.Success)?.event == bobsText } }.target as ActionListState.Target.Success
            // assertEquals compares the lists in order, so the actions must come in exactly this
            // order; the list holds no Forward entry.
            assertEquals(listOf(TimelineItemAction.Reply, TimelineItemAction.Pin, TimelineItemAction.ReportContent), sent.actions)
            // Stops the Molecule flow so the presenter's composition does not outlive the test.
            scope.cancel()
        }
}
