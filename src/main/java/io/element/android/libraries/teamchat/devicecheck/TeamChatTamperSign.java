package io.element.android.libraries.teamchat.devicecheck;

/** A sign of tampering found on the phone. */
public enum TeamChatTamperSign {
  /**
   * Each constant is a separate sign; the phone can show several at once.
   */
  SU_BINARY,
  ROOT_APP,
  TEST_KEYS,
  WRITABLE_SYSTEM,
  HOOKING_TOOL,
  WRONG_SIGNATURE;
}
