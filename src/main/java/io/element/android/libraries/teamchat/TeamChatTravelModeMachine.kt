package io.element.android.libraries.teamchat

/**
 * The steps of turning travel mode on and off. [reduce] is pure: the caller stores the next step and
 * runs the side effects of entering TurningOn and TurningOff, then feeds back TurnedOn or TurnedOff.
 */
object TeamChatTravelModeMachine {
    /**
     * Inputs to the travel-mode flow. Data-class events carry a payload and compare by value; the rest
     * are singletons, so matching on them with `is` or `==` gives the same result.
     */
    sealed interface Event {
        /** The stored travel-mode state changed. */
        data class StoredStateChanged(val isOn: Boolean) : Event

        /** Starts the flow. */
        data object Start : Event

        /** Advances to the next step. */
        data object Continue : Event

        /** The PIN was given. */
        data object PinGiven : Event

        /** The PIN prompt was cancelled. */
        data object PinCancelled : Event

        /** Toggles a room in the selection. */
        data class ToggleRoom(val roomId: String) : Event

        /** Toggles whether Notes are included. */
        data object ToggleNotes : Event

        /** Confirms the current step. */
        data object Confirm : Event

        /** Back navigation. */
        data object Back : Event

        /** Request to turn travel mode off. */
        data object TurnOff : Event

        /** Result of turning travel mode on. */
        data class TurnedOn(val success: Boolean) : Event

        /** Travel mode was turned off. */
        data object TurnedOff : Event
    }

    /**
     * Where the flow stands. Choosing, Confirming and TurningOn each carry the room set and Notes
     * flag, so the selection survives moving between them.
     */
    sealed interface Step {
        /** Travel mode is off. */
        data object Off : Step

        /** Asking for the PIN. */
        data object AskingPin : Step

        /** Picking the rooms and whether Notes are included. */
        data class Choosing(val roomIds: Set<String>, val includeNotes: Boolean) : Step

        /** Final confirmation; [failed] marks a failed attempt. */
        data class Confirming(val roomIds: Set<String>, val includeNotes: Boolean, val failed: Boolean) : Step

        /** Turning travel mode on with the chosen selection. */
        data class TurningOn(val roomIds: Set<String>, val includeNotes: Boolean) : Step

        /** Turning travel mode off. */
        data object TurningOff : Step

        /** Travel mode is on. */
        data object On : Step
    }

    /**
     * Inputs the flow reads besides events; the count may be zero.
     */
    data class Facts(val secretFolderCount: Int, val hasPin: Boolean)

    fun reduce(step: Step, event: Event, facts: Facts): Step {
        // The stored state wins over the flow wherever it stands, except while a change is under way.
        if (event is Event.StoredStateChanged) {
            return when {
                step is Step.TurningOn || step == Step.TurningOff -> step
                event.isOn -> Step.On
                step == Step.On -> Step.Off
                else -> step
            }
        }
        return when (step) {
            Step.Off -> when (event) {
                // With a PIN set, it is asked for before anything is chosen.
                Event.Start -> if (facts.hasPin) Step.AskingPin else Step.Choosing(emptySet(), false)
                else -> step
            }
            Step.AskingPin -> when (event) {
                Event.PinGiven -> Step.Choosing(emptySet(), false)
                Event.PinCancelled, Event.Back -> Step.Off
                else -> step
            }
            is Step.Choosing -> when (event) {
                is Event.ToggleRoom -> step.copy(
                    roomIds = if (event.roomId in step.roomIds) step.roomIds - event.roomId else step.roomIds + event.roomId,
                )
                Event.ToggleNotes -> step.copy(includeNotes = !step.includeNotes)
                // Nothing to hide: no chat chosen, no Notes and an empty secret folder.
                Event.Continue -> if (step.roomIds.isEmpty() && !step.includeNotes && facts.secretFolderCount == 0) {
                    step
                } else {
                    Step.Confirming(step.roomIds, step.includeNotes, false)
                }
                Event.Back -> Step.Off
                else -> step
            }
            is Step.Confirming -> when (event) {
                Event.Confirm -> Step.TurningOn(step.roomIds, step.includeNotes)
                Event.Back -> Step.Choosing(step.roomIds, step.includeNotes)
                else -> step
            }
            is Step.TurningOn -> when (event) {
                is Event.TurnedOn -> if (event.success) Step.On else Step.Confirming(step.roomIds, step.includeNotes, true)
                else -> step
            }
            Step.On -> when (event) {
                Event.TurnOff -> Step.TurningOff
                else -> step
            }
            Step.TurningOff -> when (event) {
                Event.TurnedOff -> Step.Off
                else -> step
            }
        }
    }
}
