package io.element.android.features.ftue.impl.teamchat

/**
 * What the account setup's password form sends to its presenter; the Java view names each event by
 * its binary name.
 */
sealed interface TeamChatAccountSetupEvent

data class `TeamChatAccountSetupEvent$SetCurrentPassword`(val value: String) : TeamChatAccountSetupEvent

data class `TeamChatAccountSetupEvent$SetNewPassword`(val value: String) : TeamChatAccountSetupEvent

data class `TeamChatAccountSetupEvent$SetConfirmation`(val value: String) : TeamChatAccountSetupEvent

data object `TeamChatAccountSetupEvent$Submit` : TeamChatAccountSetupEvent
