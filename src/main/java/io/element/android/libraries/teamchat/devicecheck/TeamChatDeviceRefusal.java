package io.element.android.libraries.teamchat.devicecheck;

/** Why the space will not open on this phone. */
public enum TeamChatDeviceRefusal {
  /** The phone shows signs of tampering. */
  TAMPERED_PHONE,
  /** USB debugging is switched on. */
  USB_DEBUGGING;
}
