/*
 * Holds one snapshot of the My Phones screen: the device rows, the pending requests, an optional
 * dialog and message, and the callback that sends user events back to the presenter.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import io.element.android.libraries.teamchat.devices.ApprovalRequest
import kotlinx.collections.immutable.ImmutableList

data class TeamChatMyPhonesState(
    val isLoading: Boolean,
    val hasLoadError: Boolean,
    val thisPhone: TeamChatMyPhoneItem?,
    val otherDevices: ImmutableList<TeamChatMyPhoneItem>,
    val approvalRequests: ImmutableList<ApprovalRequest>,
    val highlightedDeviceId: String?,
    val dialog: TeamChatMyPhonesDialog?,
    val message: TeamChatMyPhonesMessage?,
    val eventSink: (TeamChatMyPhonesEvent) -> Unit,
)
