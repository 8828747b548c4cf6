/*
 * Draws the join-by-address sheet purely from a JoinRoomByAddressState and keeps no state of its
 * own. Edits to the field go out through the state's event sink as UpdateAddress, and the new text
 * only appears once a new state carrying it comes back. A line of critical-coloured text explains
 * a refused address. The Cancel and Continue buttons at the end run onDismiss and onContinue.
 */
package io.element.android.features.startchat.impl.joinbyaddress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField

/** The join-by-address sheet: the address field, why an address was refused, and Cancel/Continue. */
@Composable
fun JoinRoomByAddressView(
    state: JoinRoomByAddressState,
    modifier: Modifier = Modifier,
) {
    val onDismiss = `JoinRoomByAddressViewKt$$ExternalSyntheticLambda0`(state, 0)
    val onContinue = `JoinRoomByAddressViewKt$$ExternalSyntheticLambda0`(state, 1)
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.screen_start_chat_join_room_by_address_action),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        // Each change sends the field's whole new text, not just what changed; the field shows
        // state.address, so whoever owns the sink decides what is displayed.
        TextField(
            value = state.address,
            onValueChange = { state.eventSink(`JoinRoomByAddressEvent$UpdateAddress`(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = stringResource(R.string.screen_start_chat_join_room_by_address_label),
            placeholder = stringResource(R.string.screen_start_chat_join_room_by_address_placeholder),
            singleLine = true,
        )
        // Only Invalid and RoomNotFound produce a message; Unknown, Resolving and RoomFound leave
        // problem null, so no line is drawn.
        val problem = when (state.addressState) {
            RoomAddressState.Invalid -> stringResource(R.string.screen_start_chat_join_room_by_address_invalid_address)
            RoomAddressState.RoomNotFound -> stringResource(R.string.screen_start_chat_join_room_by_address_room_not_found)
            else -> null
        }
        if (problem != null) {
            Text(text = problem, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textCriticalPrimary)
        }
        // Alignment.End packs both buttons against the row's right edge, 8 dp apart.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)) {
            TextButton(text = stringResource(R.string.action_cancel), onClick = { onDismiss.invoke() })
            // Continue turns on with the first character, whatever addressState says: " " or "abc"
            // enable it just as a full room address does. The spinner shows only while the state
            // is Resolving.
            Button(
                text = stringResource(R.string.action_continue),
                onClick = { onContinue.invoke() },
                enabled = state.address.isNotEmpty(),
                showProgress = state.addressState == RoomAddressState.Resolving,
            )
        }
    }
}
