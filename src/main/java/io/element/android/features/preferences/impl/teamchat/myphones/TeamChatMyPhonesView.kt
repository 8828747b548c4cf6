/*
 * Renders the screen listing the user's phones from a TeamChatMyPhonesState and turns every tap
 * into a TeamChatMyPhonesEvent sent through state.eventSink. The page shows pending approval
 * requests, this phone, the other devices with loading and error placeholders, and a sign-out-all
 * row. Dialogs then shows at most one sheet or confirmation, chosen from state.dialog. A one-shot
 * message is shown as a toast and then cleared by sending ClearMessage. Outside the UI, one helper
 * looks up TeamChatDeviceGuardBindings in the application's dependency graph, and another derives
 * a stable, non-negative notification id from a user and device id.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Application
import android.text.format.DateUtils
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatSkeletonGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.teamchat.devices.ApprovalRequest
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Sections are laid out in a fixed order: approval requests, this phone, other devices, then sign
 * out all. Apart from the password sheet, the view keeps no state of its own and only reads state
 * and sends events.
 */
@Composable
fun TeamChatMyPhonesView(
    state: TeamChatMyPhonesState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read during composition because the LaunchedEffect body runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    val message = state.message
    // The text is resolved here because stringResource is composable and cannot be called inside
    // the effect. The effect below only reads the result.
    val messageText = when (message) {
        TeamChatMyPhonesMessage.SignedOut -> stringResource(CommonStrings.teamchat_my_phones_signed_out)
        TeamChatMyPhonesMessage.Approved -> stringResource(CommonStrings.teamchat_my_phones_approved)
        TeamChatMyPhonesMessage.Error -> stringResource(CommonStrings.teamchat_my_phones_error)
        is TeamChatMyPhonesMessage.EraseSent -> stringResource(
            CommonStrings.teamchat_my_phones_erase_sent,
            message.name ?: stringResource(CommonStrings.teamchat_my_phones_unknown_device),
        )
        // With no message there is no toast, and the effect below does nothing.
        null -> null
    }
    // Keyed on the message value, so the toast fires once per new message. Sending ClearMessage
    // afterwards lets the same message show again later; otherwise an unchanged key would not
    // restart the effect.
    LaunchedEffect(message) {
        if (messageText != null) {
            Toast.makeText(context, messageText, Toast.LENGTH_SHORT).show()
            state.eventSink(TeamChatMyPhonesEvent.ClearMessage)
        }
    }
    val title = stringResource(CommonStrings.teamchat_my_phones_title)
    TeamChatListPage(
        title = title,
        modifier = modifier,
        onBackClick = onBackClick,
        hero = { Icon(imageVector = CompoundIcons.Devices(), contentDescription = null) },
    ) {
        // The section is left out entirely when there are no requests. Each request adds three
        // rows to the same section.
        if (state.approvalRequests.isNotEmpty()) {
            TeamChatGroupedSection {
                for (request in state.approvalRequests) {
                    ApprovalRequestRows(request = request, eventSink = state.eventSink)
                }
            }
        }
        // This phone's own section, without actions (the first commit's lowered my phones sections, LogoutViewLambda2).
        state.thisPhone?.let {
            // Passing a null onClick also drops the chevron, because DeviceRow only adds it when a
            // click handler is given.
            TeamChatGroupedSection(title = stringResource(CommonStrings.teamchat_my_phones_section_this)) { DeviceRow(it, highlighted = false, onClick = null) }
        }
        TeamChatGroupedSection {
            // The skeleton shows only while loading and before anything is known. Once thisPhone
            // or any other device is present, the existing rows stay visible during a reload
            // instead of being replaced.
            if (state.isLoading && state.otherDevices.isEmpty() && state.thisPhone == null) {
                TeamChatSkeletonGroupedRow()
            } else if (state.hasLoadError && state.otherDevices.isEmpty()) {
                // A failed load leaves a retry row instead of an empty list.
                TeamChatGroupedRow(
                    title = stringResource(CommonStrings.teamchat_my_phones_error),
                    icon = CompoundIcons.Restart(),
                    tileColor = TeamChatTileColor.Gray,
                    onClick = { state.eventSink(TeamChatMyPhonesEvent.Refresh) },
                )
            }

            // A device whose id matches highlightedDeviceId gets a red tile. With an empty list
            // this loop adds nothing, so the skeleton or retry row above stands alone.
            for (item in state.otherDevices) {
                DeviceRow(
                    item = item,
                    highlighted = item.deviceId == state.highlightedDeviceId,
                    onClick = { state.eventSink(TeamChatMyPhonesEvent.OpenDevice(item.deviceId)) },
                )
            }
        }
        TeamChatGroupedSection {
            // This row is always shown, even while loading or after a load error.
            TeamChatGroupedRow(
                title = stringResource(CommonStrings.teamchat_my_phones_sign_out_all),
                icon = CompoundIcons.SignOut(),
                tileColor = TeamChatTileColor.Red,
                destructive = true,
                onClick = { state.eventSink(TeamChatMyPhonesEvent.SignOutAllOthers) },
            )
        }
    }
    // Placed after the page so the chosen sheet or dialog is composed alongside the list. It
    // renders nothing when state.dialog is null.
    Dialogs(state)
}

/**
 * Shows three rows for one request: an informational row with no click handler, an approve row,
 * and a destructive "not me" row. Both actions pass the whole request in their event.
 */
@Composable
private fun ApprovalRequestRows(
    request: ApprovalRequest,
    eventSink: (TeamChatMyPhonesEvent) -> Unit,
) {
    TeamChatGroupedRow(
        title = stringResource(
            CommonStrings.teamchat_my_phones_approval_row,
            request.deviceName ?: stringResource(CommonStrings.teamchat_my_phones_unknown_device),
        ),
        subtitle = stringResource(CommonStrings.teamchat_my_phones_approval_row_subtitle),
        icon = CompoundIcons.Devices(),
        tileColor = TeamChatTileColor.Gray,
    )
    TeamChatGroupedRow(
        title = stringResource(CommonStrings.teamchat_my_phones_approve),
        icon = CompoundIcons.Check(),
        tileColor = TeamChatTileColor.Gray,
        onClick = { eventSink(TeamChatMyPhonesEvent.ApproveRequest(request)) },
    )
    TeamChatGroupedRow(
        title = stringResource(CommonStrings.teamchat_my_phones_not_me),
        icon = CompoundIcons.SignOut(),
        tileColor = TeamChatTileColor.Red,
        destructive = true,
        onClick = { eventSink(TeamChatMyPhonesEvent.RejectRequest(request)) },
    )
}

/**
 * Builds the subtitle from up to three parts, skipping the null ones. For example, a non-current
 * phone with unknown verification and no timestamp shows only the "last seen unknown" text, with
 * no separators. A current verified phone shows this-phone · verified · last seen.
 */
@Composable
private fun DeviceRow(
    item: TeamChatMyPhoneItem,
    highlighted: Boolean,
    onClick: (() -> Unit)?,
) {
    val context = LocalContext.current
    val lastSeen = item.lastSeenTs
    val lastSeenPart = if (lastSeen != null) {
        // lastSeen is used as epoch milliseconds. The minimum resolution is one minute, and times
        // older than a week move from relative wording to a date. The flags are 0.
        stringResource(
            CommonStrings.teamchat_my_phones_last_seen,
            DateUtils.getRelativeDateTimeString(
                context,
                lastSeen,
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                0,
            ).toString(),
        )
    } else {
        stringResource(CommonStrings.teamchat_my_phones_last_seen_unknown)
    }
    val thisPhonePart = if (item.isThisPhone) {
        stringResource(CommonStrings.teamchat_my_phones_this_phone)
    } else {
        null
    }
    val verifiedPart = when (item.isVerified) {
        true -> stringResource(CommonStrings.teamchat_my_phones_verified)
        false -> stringResource(CommonStrings.teamchat_my_phones_unverified)
        null -> null
    }
    val subtitle = listOfNotNull(thisPhonePart, verifiedPart, lastSeenPart).joinToString(" \u00B7 ")
    // Only an explicitly unverified device (false) gets the warning icon. Unknown verification
    // (null) keeps the normal device icon.
    val icon = if (item.isVerified == false) {
        CompoundIcons.Warning()
    } else {
        CompoundIcons.Devices()
    }
    // A null or blank name falls back to the device id, so the title is never empty.
    TeamChatGroupedRow(
        title = item.name?.takeIf { it.isNotBlank() } ?: item.deviceId,
        subtitle = subtitle,
        icon = icon,
        tileColor = if (highlighted) TeamChatTileColor.Red else TeamChatTileColor.Gray,
        trailing = if (onClick != null) TeamChatRowTrailing.Chevron else null,
        onClick = onClick,
    )
}

/**
 * Shows at most one overlay, picked by the type of state.dialog. Every overlay reports dismissal
 * through the same DismissDialog event.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Dialogs(state: TeamChatMyPhonesState) {
    val onDismiss = {
        state.eventSink(TeamChatMyPhonesEvent.DismissDialog)
    }
    when (val dialog = state.dialog) {
        null -> Unit

        is TeamChatMyPhonesDialog.DeviceActions -> {
            // Actions for the selected device.
            ModalBottomSheet(onDismissRequest = onDismiss) {
                // Example: a name "Pixel" with id "ABC" gives "Pixel (ABC)". A null name gives
                // just "ABC".
                val label = dialog.device.name?.let { "$it (${dialog.device.deviceId})" }
                    ?: dialog.device.deviceId
                // A header row: its empty onClick and null trailing make it look like a title, not
                // an action.
                TeamChatGroupedRow(
                    title = stringResource(CommonStrings.teamchat_my_phones_device_actions_title, label),
                    onClick = {},
                    trailing = null,
                )
                // Sign out and erase both send the id of the device shown in this sheet.
                TeamChatGroupedRow(
                    title = stringResource(CommonStrings.teamchat_my_phones_device_sign_out),
                    icon = CompoundIcons.SignOut(),
                    onClick = { state.eventSink(TeamChatMyPhonesEvent.SignOut(dialog.device.deviceId)) },
                )
                TeamChatGroupedRow(
                    title = stringResource(CommonStrings.teamchat_my_phones_device_erase),
                    icon = CompoundIcons.Delete(),
                    tileColor = TeamChatTileColor.Red,
                    destructive = true,
                    onClick = { state.eventSink(TeamChatMyPhonesEvent.Erase(dialog.device.deviceId)) },
                )
            }
        }

        is TeamChatMyPhonesDialog.Password -> {
            // The password sheet is separate so its typed text lives in its own saveable state.
            PasswordSheet(dialog = dialog, state = state, onDismiss = onDismiss)
        }

        is TeamChatMyPhonesDialog.ConfirmErase -> {
            // Unlike DeviceRow, only a null name is replaced here, so a blank name stays blank in
            // the title.
            val label = dialog.device.name ?: stringResource(CommonStrings.teamchat_my_phones_unknown_device)
            ConfirmationDialog(
                title = stringResource(CommonStrings.teamchat_my_phones_erase_title, label),
                content = stringResource(CommonStrings.teamchat_my_phones_erase_text),
                submitText = stringResource(CommonStrings.teamchat_my_phones_erase_confirm),
                onSubmitClick = { state.eventSink(TeamChatMyPhonesEvent.ConfirmErase) },
                onDismiss = onDismiss,
                destructiveSubmit = true,
            )
        }

        is TeamChatMyPhonesDialog.ConfirmApprove -> {
            // A request without a device name is shown as the unknown-device label.
            val label = dialog.request.deviceName
                ?: stringResource(CommonStrings.teamchat_my_phones_unknown_device)
            ConfirmationDialog(
                title = stringResource(CommonStrings.teamchat_my_phones_approve_title, label),
                content = stringResource(CommonStrings.teamchat_my_phones_approve_text),
                submitText = stringResource(CommonStrings.teamchat_my_phones_approve),
                onSubmitClick = { state.eventSink(TeamChatMyPhonesEvent.ConfirmApprove) },
                onDismiss = onDismiss,
            )
        }
    }
}

/**
 * Asks for the account password and submits it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PasswordSheet(
    dialog: TeamChatMyPhonesDialog.Password,
    state: TeamChatMyPhonesState,
    onDismiss: () -> Unit,
) {
    // rememberSaveable keeps the typed password across configuration changes. The value is dropped
    // once the sheet leaves composition, so reopening the sheet starts empty.
    var password by rememberSaveable { mutableStateOf("") }
    var isPasswordVisible by rememberSaveable { mutableStateOf(false) }
    // Shared by the submit button and the keyboard's Done action, so both send the same current
    // text.
    val onSubmit = {
        state.eventSink(TeamChatMyPhonesEvent.SubmitPassword(password))
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        TeamChatTextField(
            modifier = Modifier
                .imePadding()
                .padding(horizontal = 16.dp),
            label = stringResource(CommonStrings.teamchat_my_phones_password_prompt),
            // As the dialog's flags say: a wrong password is told under the field, which is held while the server works.
            supportingText = stringResource(
                if (dialog.isWrongPassword) CommonStrings.teamchat_new_phone_error_recovery_failed else CommonStrings.teamchat_my_phones_password_text,
            ),
            validity = if (dialog.isWrongPassword) TextFieldValidity.Invalid else TextFieldValidity.None,
            enabled = !dialog.isWorking,
            value = password,
            onValueChange = { password = it },
            maxLines = 1,
            placeholder = stringResource(CommonStrings.common_password),
            visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                    // The icon shows the action the next tap will take: VisibilityOff while the
                    // password is visible, VisibilityOn while it is hidden.
                    Icon(
                        imageVector = if (isPasswordVisible) CompoundIcons.VisibilityOff() else CompoundIcons.VisibilityOn(),
                        contentDescription = null,
                    )
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = { if (password.isNotEmpty() && !dialog.isWorking) onSubmit() },
            ),
        )
        // Disabled until at least one character is typed, and while the server checks the password.
        Button(
            text = stringResource(CommonStrings.teamchat_my_phones_password_submit),
            onClick = onSubmit,
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            enabled = password.isNotEmpty() && !dialog.isWorking,
            showProgress = dialog.isWorking,
        )
        // Cancel uses the same onDismiss as dismissing the sheet, so both send DismissDialog.
        TextButton(
            text = stringResource(CommonStrings.action_cancel),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Returns null when the application does not own a dependency graph. Otherwise it returns the
 * first element that implements TeamChatDeviceGuardBindings, or null if none does.
 */
fun deviceGuardBindings(application: Application): TeamChatDeviceGuardBindings? {
    val graph = (application as? DependencyInjectionGraphOwner)?.graph ?: return null
    // A graph that is a Collection is searched element by element. Any other graph is treated as a
    // one-element list, so it matches only if it implements the interface itself.
    val graphs = if (graph is Collection<*>) graph.toList() else listOf(graph)
    return graphs.filterIsInstance<TeamChatDeviceGuardBindings>().firstOrNull()
}

fun notificationId(userId: String, deviceId: String): Int {
    // The same user and device always give the same id, so a new notification with that id
    // replaces the earlier one. The mask keeps the low 28 bits, which clears the sign of a
    // negative hash. For example, a hash of -1 becomes 268435455, and every result falls between 0
    // and that value. Different pairs can still collide.
    return "teamchat-device|$userId|$deviceId".hashCode() and 0xfffffff
}
