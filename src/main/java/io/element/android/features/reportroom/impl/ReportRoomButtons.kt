/*
 * Lays out the report screen's foot in one column: a leave-room switch row above a full-width
 * destructive report button. It holds no state, so the caller owns leaveRoom and must pass the new
 * value back after onLeaveRoomToggled.
 */
package io.element.android.features.reportroom.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text

/** The report screen's foot: the "leave this room too" switch, then the report button. */
@Composable
internal fun Buttons(
    leaveRoom: Boolean,
    onLeaveRoomToggled: () -> Unit,
    enabled: Boolean,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // The whole row's click calls onLeaveRoomToggled; the switch only shows leaveRoom and
        // moves when the caller passes a new value.
        ListItem(
            headlineContent = { Text(stringResource(R.string.screen_report_room_leave_room)) },
            trailingContent = ListItemContent.Switch(checked = leaveRoom),
            onClick = onLeaveRoomToggled,
        )
        // enabled gates only this button; the switch row stays clickable. The modifier parameter
        // goes to the column, not to the button.
        Button(
            text = stringResource(R.string.action_report),
            onClick = onSubmitClick,
            enabled = enabled,
            destructive = true,
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
        )
    }
}
