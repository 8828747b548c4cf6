package io.element.android.libraries.teamchat.devices;

/** Thrown when the recovery key does not fit. The underlying error is carried as the cause. */
public final class TeamChatNewPhoneApproval$WrongRecoveryKeyException extends Exception {
  /**
   * The cause keeps the original error so its stack stays available to whoever catches this.
   */
  public TeamChatNewPhoneApproval$WrongRecoveryKeyException(String message, Throwable cause) {
    super(message, cause);
  }
}
