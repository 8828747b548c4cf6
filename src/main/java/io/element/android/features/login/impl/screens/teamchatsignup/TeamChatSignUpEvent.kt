/*
 * Lists the actions a three-step sign-up form sends through the state's eventSink: set and submit
 * a code, then a username, then the display name, password and confirmation, plus going back and
 * clearing errors.
 */
package io.element.android.features.login.impl.screens.teamchatsignup

sealed interface TeamChatSignUpEvent {
    data class SetCode(val value: String) : TeamChatSignUpEvent
    data object SubmitCode : TeamChatSignUpEvent
    data class SetUsername(val value: String) : TeamChatSignUpEvent
    data object SubmitUsername : TeamChatSignUpEvent
    data class SetDisplayName(val value: String) : TeamChatSignUpEvent
    data class SetPassword(val value: String) : TeamChatSignUpEvent
    data class SetConfirmation(val value: String) : TeamChatSignUpEvent
    /**
     * Pairs with the state's canCreateAccount flag, which requires a password of at least ten
     * characters with allowed strength, a matching confirmation and a valid display name.
     */
    data object CreateAccount : TeamChatSignUpEvent
    data object Back : TeamChatSignUpEvent
    data object ClearError : TeamChatSignUpEvent
}
