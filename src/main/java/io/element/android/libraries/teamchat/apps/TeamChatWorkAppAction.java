package io.element.android.libraries.teamchat.apps;

import okio.Path$Companion;

public enum TeamChatWorkAppAction {
  /** It is not on this phone yet — get it. */
  INSTALL,
  /** It is here and ready — just open it. */
  OPEN,
  /** It is here but is the wrong version — get the new one over it. */
  UPDATE;

  /**
   * A shared companion object built with the value 23; it holds no action state.
   */
  public static final Path$Companion Companion = new Path$Companion(23);
}
