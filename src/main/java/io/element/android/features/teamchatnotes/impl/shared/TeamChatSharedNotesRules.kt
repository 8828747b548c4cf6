package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.libraries.teamchat.TeamChatSharedNotesInbox

/**
 * Rules behind shared-note collaboration.
 */
internal class TeamChatSharedNotesRules {
  /** Side-effects the caller performs. */
  sealed interface Effect {
    /** Send an edit for this local note. */
    data class SendEdit(val localId: String) : Effect

    /** Broadcast an update for this note. */
    data class BroadcastUpdate(val noteId: String) : Effect

    /** Relay an item toggle to the rooms other than [exceptRoomId]. */
    data class RelayToggle(
      val noteId: String,
      val itemId: String,
      val checked: Boolean,
      val ts: Long,
      val by: String,
      val exceptRoomId: String,
    ) : Effect
  }

  /**
   * Document, result and effects of one step.
   */
  data class Outcome(
    val data: TeamChatNotesData,
    val result: TeamChatSharedNotesInbox.Result,
    val effects: List<Effect>,
  )
}
