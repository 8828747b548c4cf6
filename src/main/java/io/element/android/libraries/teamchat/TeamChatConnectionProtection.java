package io.element.android.libraries.teamchat;

/**
 * How the current connection is protected.
 */
public enum TeamChatConnectionProtection {

    /** Offline. */
    OFFLINE,

    /** Protected by a VPN. */
    VPN,

    /** Protected by the Tor network. */
    TOR,

    /** Just an ordinary Internet connection. */
    NONE
}
