/*
 * Holds an immutable snapshot of the approval screen: its flags pick the page and progress, and
 * its callbacks carry user actions back.
 */
package io.element.android.features.ftue.impl.teamchat.approval

data class TeamChatNewPhoneApprovalState(
    val isLostPhoneForm: Boolean,
    val isSending: Boolean,
    val wasSent: Boolean,
    val isRecovering: Boolean,
    val error: TeamChatNewPhoneApprovalError?,
    val onSendAgain: () -> Unit,
    val onShowLostPhoneForm: (Boolean) -> Unit,
    val onRecover: (String, String) -> Unit,
)
