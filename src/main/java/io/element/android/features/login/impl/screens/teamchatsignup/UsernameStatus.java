package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * Where a username check stands: not yet checked, checking, or its result.
 */
public enum UsernameStatus {
    Unknown,
    Checking,
    Available,
    Taken,
    Invalid;

}
