package io.element.android.libraries.teamchat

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
