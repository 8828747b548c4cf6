package io.element.android.libraries.teamchat;

/**
 * Client-side gate for accepting an inbound shared note.
 */
public final class TeamChatSharedNoteRules {

  public static final TeamChatSharedNoteRules INSTANCE = new TeamChatSharedNoteRules();

  private TeamChatSharedNoteRules() {}

  /**
   * May a note authored by [sender] replace the local copy currently showing
   * [currentSender]? Requires a paired hub ([hubPaired]), a sender other than the
   * local account [localUserId], and a sender matching [currentSender].
   */
  public static boolean accepts_5gMuwNk(
    String sender,
    String localUserId,
    String currentSender,
    boolean hubPaired
  ) {
    // A null currentSender always rejects; the comparison is exact and case-sensitive.
    return hubPaired && !sender.equals(localUserId) && currentSender != null && sender.equals(currentSender);
  }
}
