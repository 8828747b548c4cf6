package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * Where the check of a setup code stands: not checked yet, checking, or the server's answer.
 */
public enum CodeStatus {
    Unknown,
    Checking,
    Valid,
    Used,
    Invalid;

}
