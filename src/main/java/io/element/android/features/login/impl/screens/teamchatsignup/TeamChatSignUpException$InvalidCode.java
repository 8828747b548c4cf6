/*
 * Signals a rejected setup code and always carries the same fixed message.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;


public final class TeamChatSignUpException$InvalidCode extends TeamChatSignUpException {
    public TeamChatSignUpException$InvalidCode() {
        super("Invalid or expired setup code");
    }
}
