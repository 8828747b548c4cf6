package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * Has no accepted value, only unchecked, in-progress or rejected setup codes.
 */
public enum CodeStatus {
    Unknown,
    Checking,
    Invalid;

}
