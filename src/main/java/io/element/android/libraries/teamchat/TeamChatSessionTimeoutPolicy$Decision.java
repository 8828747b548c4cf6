package io.element.android.libraries.teamchat;

/** What an elapsed timer means for the org. */
public enum TeamChatSessionTimeoutPolicy$Decision {
    /** Take no action. */
    NOTHING,
    /** Sign out locally. */
    SIGN_OUT,
    /** Erase local data. */
    ERASE,
}
