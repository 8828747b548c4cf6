/*
 * Maps a RoomAddressValidity onto a Compose text field's error text and validity look.
 * InvalidSymbols and NotAvailable each show a fixed message and mark the field invalid. Valid
 * marks it valid, and Unknown leaves it unmarked. Typed text goes straight back through
 * onAddressChange, so the field holds no state of its own and shows whatever address the caller
 * passes in.
 */
package io.element.android.libraries.matrix.ui.room.address

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity

/**
 * The field where a room's address is typed: [address] between the `#` sign and the `:`[homeserverName] suffix, with
 * [supportingText] under it, or what is wrong with the address when [addressValidity] tells it.
 */
@Composable
fun RoomAddressField(
    address: String,
    homeserverName: String,
    addressValidity: RoomAddressValidity,
    onAddressChange: (String) -> Unit,
    label: String,
    supportingText: String?,
    modifier: Modifier = Modifier,
) {
    TeamChatTextField(
        value = address,
        onValueChange = onAddressChange,
        modifier = modifier,
        label = label,
        supportingText = when (addressValidity) {
            // A failed check takes the place of the caller's supportingText, so that hint is
            // hidden while the error shows; Valid and Unknown fall to else and keep it.
            RoomAddressValidity.InvalidSymbols -> stringResource(R.string.room_address_invalid_symbols)
            RoomAddressValidity.NotAvailable -> stringResource(R.string.room_address_not_available)
            else -> supportingText
        },
        leadingIcon = { Text("#") },
        trailingIcon = { Text(":$homeserverName") },
        validity = when (addressValidity) {
            // Both failures get the same Invalid look, so only the text tells them apart. This
            // when has no else, so a new RoomAddressValidity value must be handled here or the
            // code stops compiling.
            RoomAddressValidity.InvalidSymbols, RoomAddressValidity.NotAvailable -> TextFieldValidity.Invalid
            RoomAddressValidity.Valid -> TextFieldValidity.Valid
            RoomAddressValidity.Unknown -> TextFieldValidity.None
        },
        singleLine = true,
    )
}
