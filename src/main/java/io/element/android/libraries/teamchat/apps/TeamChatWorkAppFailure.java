package io.element.android.libraries.teamchat.apps;

/** Why getting or installing a work app did not succeed. */
public enum TeamChatWorkAppFailure {
  /** The server could not be reached. */
  NETWORK,
  /** The server has no such app. */
  NOT_FOUND,
  /** What we got is not what the server promised. */
  HASH_MISMATCH,
  /** The file claims to be the app but is not signed by its maker. */
  NOT_GENUINE,
  /** The file is too large. */
  TOO_LARGE,
  /** The phone would not install it. */
  INSTALL_FAILED;
}
