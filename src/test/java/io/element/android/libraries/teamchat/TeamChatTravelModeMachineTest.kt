/*
 * Drives TeamChatTravelModeMachine.reduce, a pure function that maps the current Step, an Event
 * and the Facts (secret-folder chat count and whether a PIN is set) to the next Step. Tests chain
 * reduce calls to replay a user's path through the PIN, choosing chats, confirming, and turning
 * travel mode on or off. They also check how a change in the stored state moves the flow.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.Event
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.Facts
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.Step
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.reduce
import org.junit.Assert.assertEquals
import org.junit.Test

class TeamChatTravelModeMachineTest {
    /**
     * Facts with a PIN set and an empty secret folder.
     */
    private val withPin = Facts(secretFolderCount = 0, hasPin = true)

    @Test
    fun `the PIN comes first, and the selection survives going back and a failed attempt`() {
        var step: Step = Step.Off
        // Start and PinGiven reach Choosing, the toggles pick room !a and notes, and Continue
        // followed by Back returns to Choosing with both picks kept.
        for (event in listOf(Event.Start, Event.PinGiven, Event.ToggleRoom("!a"), Event.ToggleNotes, Event.Continue, Event.Back)) {
            step = reduce(step, event, withPin)
        }
        assertEquals(Step.Choosing(setOf("!a"), true), step)
        // A failed TurnedOn(false) lands back on Confirming, with the selection kept and the third
        // flag true.
        step = reduce(reduce(reduce(step, Event.Continue, withPin), Event.Confirm, withPin), Event.TurnedOn(false), withPin)
        assertEquals(Step.Confirming(setOf("!a"), true, true), step)
        // Confirming again and succeeding reaches On.
        assertEquals(Step.On, reduce(reduce(step, Event.Confirm, withPin), Event.TurnedOn(true), withPin))
    }

    @Test
    fun `nothing to hide can't be confirmed, unless the secret folder holds chats`() {
        val empty = Step.Choosing(emptySet(), false)
        // An empty selection with an empty folder stays on Choosing.
        assertEquals(empty, reduce(empty, Event.Continue, withPin))
        // With one chat in the folder, the same empty selection reaches Confirming.
        assertEquals(Step.Confirming(emptySet(), false, false), reduce(empty, Event.Continue, Facts(1, true)))
        // With hasPin false, Start goes straight to Choosing.
        assertEquals(Step.Choosing(emptySet(), false), reduce(Step.Off, Event.Start, Facts(0, false)))
    }

    @Test
    fun `the stored state moves the flow, except while a change is under way`() {
        // When no change is under way, the stored state decides: true moves Off to On, and false
        // moves On to Off.
        assertEquals(Step.On, reduce(Step.Off, Event.StoredStateChanged(true), withPin))
        assertEquals(Step.Off, reduce(Step.On, Event.StoredStateChanged(false), withPin))
        // During TurningOff, a stored true is ignored.
        assertEquals(Step.TurningOff, reduce(Step.TurningOff, Event.StoredStateChanged(true), withPin))
        // TurnOff from On, followed by TurnedOff, ends in Off.
        assertEquals(Step.Off, reduce(reduce(Step.On, Event.TurnOff, withPin), Event.TurnedOff, withPin))
    }
}
