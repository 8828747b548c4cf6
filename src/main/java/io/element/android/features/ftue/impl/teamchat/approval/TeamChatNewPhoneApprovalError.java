/*
 * Empty marker type implemented by the Other, WrongPassword and WrongRecoveryKey errors.
 */
package io.element.android.features.ftue.impl.teamchat.approval;

public interface TeamChatNewPhoneApprovalError {
}
