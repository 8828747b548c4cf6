package io.element.android.libraries.teamchat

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
