package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/**
 * Terminal failure causes, carried by Outcome Failed.
 */
public enum TeamChatDirectMessenger$Reason {
  NoDirectChat,
  NotEncrypted,
  SendRefused,
  NoPhotoSender,
}
