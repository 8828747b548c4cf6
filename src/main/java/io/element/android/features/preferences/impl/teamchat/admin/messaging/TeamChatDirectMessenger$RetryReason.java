package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/** Why a send is not ready right now. */
public enum TeamChatDirectMessenger$RetryReason {
  /**
   * Temporary conditions where a retry may succeed.
   */
  AccountNotOpen,
  ChatNotCreated,
  ChatNotReady,
  EncryptionNotReady,
  NotJoinedYet,
}
