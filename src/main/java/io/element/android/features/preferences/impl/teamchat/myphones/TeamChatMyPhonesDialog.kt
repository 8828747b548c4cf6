/*
 * Lists the dialogs the phones screen can show: actions for one device, a password prompt, and
 * confirmations for erasing a device or approving a request.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import io.element.android.libraries.teamchat.devices.ApprovalRequest

sealed interface TeamChatMyPhonesDialog {
    data class DeviceActions(val device: TeamChatMyPhoneItem) : TeamChatMyPhonesDialog
    /**
     * Takes a list of device ids, so one password prompt can cover several devices.
     */
    data class Password(
        val deviceIds: List<String>,
        val name: String?,
        val isWorking: Boolean,
        val isWrongPassword: Boolean,
    ) : TeamChatMyPhonesDialog

    data class ConfirmErase(
        val device: TeamChatMyPhoneItem,
        val isWorking: Boolean,
    ) : TeamChatMyPhonesDialog

    data class ConfirmApprove(
        val request: ApprovalRequest,
        val isWorking: Boolean,
    ) : TeamChatMyPhonesDialog
}
