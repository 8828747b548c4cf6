package io.element.android.libraries.teamchat.apps;

public enum TeamChatWorkAppAction {
  /** It is not on this phone yet — get it. */
  INSTALL,
  /** It is here and ready — just open it. */
  OPEN,
  /** It is here but is the wrong version — get the new one over it. */
  UPDATE;
}
