package io.element.android.libraries.teamchat.devices;

/** Thrown when the password is wrong. */
public final class TeamChatDeviceApi$WrongPasswordException extends Exception {
  /**
   * Carries only a message and no cause.
   */
  public TeamChatDeviceApi$WrongPasswordException(String message) {
    super(message);
  }
}
