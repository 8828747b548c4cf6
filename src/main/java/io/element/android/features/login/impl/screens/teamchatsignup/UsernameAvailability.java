package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * The possible results of checking whether a username can be used.
 */
public enum UsernameAvailability {
    Available,
    Taken,
    Invalid;

}
