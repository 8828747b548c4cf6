/*
 * The kinds of failure the team chat sign-up flow reports.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;

public enum TeamChatSignUpError {
    Network,
    PasswordTooShort,
    Other;

}
