/*
 * The ordered screens of team chat sign-up: code, username, then details.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;

public enum TeamChatSignUpStep {
    Code,
    Username,
    Details;

}
