package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * What the server says of an invite code: it can register an account, it was used, or it is unknown.
 */
public enum InviteCodeAvailability {
    Valid,
    Used,
    Invalid;
}
