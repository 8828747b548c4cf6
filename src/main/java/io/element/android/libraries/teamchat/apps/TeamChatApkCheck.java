package io.element.android.libraries.teamchat.apps;

/** Checking a downloaded file against what was offered. */
public final class TeamChatApkCheck {
  private TeamChatApkCheck() {}

  /** The answer from checking a file. */
  public enum Result {
    /** The file is the one that was offered. */
    OK,
    /** The file's hash differs from the one that was offered. */
    HASH_MISMATCH,
    /** The file is a different app. */
    WRONG_PACKAGE,
    /** The file has the expected package but a different signer. */
    WRONG_SIGNER;
  }
}
