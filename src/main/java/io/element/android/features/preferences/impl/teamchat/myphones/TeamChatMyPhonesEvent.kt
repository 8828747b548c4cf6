/*
 * Sealed set of user actions on the my-phones screen, so a handler can match them exhaustively
 * with `when`. ConfirmErase and ConfirmApprove carry no payload, so they depend on the device or
 * request named by an earlier Erase or ApproveRequest.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import io.element.android.libraries.teamchat.devices.ApprovalRequest

sealed interface TeamChatMyPhonesEvent {
    data object Refresh : TeamChatMyPhonesEvent
    data class SignOut(val deviceId: String) : TeamChatMyPhonesEvent
    data object SignOutAllOthers : TeamChatMyPhonesEvent
    data object DismissDialog : TeamChatMyPhonesEvent
    data class Erase(val deviceId: String) : TeamChatMyPhonesEvent
    data object ConfirmErase : TeamChatMyPhonesEvent
    data class ApproveRequest(val request: ApprovalRequest) : TeamChatMyPhonesEvent
    data object ConfirmApprove : TeamChatMyPhonesEvent
    data class RejectRequest(val request: ApprovalRequest) : TeamChatMyPhonesEvent
    /**
     * Data class equality, hashCode and copy still use the real password; only toString hides it.
     */
    data class SubmitPassword(val password: String) : TeamChatMyPhonesEvent {
        // Keep the password out of logs.
        override fun toString(): String = "SubmitPassword(password=***)"
    }
    data object ClearMessage : TeamChatMyPhonesEvent

    data class OpenDevice(val deviceId: String) : TeamChatMyPhonesEvent
}
