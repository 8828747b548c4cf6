/*
 * Lists who read the message picked in ReadReceiptBottomSheetState, which the sheet's presenter
 * sets and clears. The list sits under a "seen by" heading, and each row shows one member's avatar
 * and name. A tap on a row passes that member's UserId to onUserDataClick.
 */
package io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.UserId

/** The sheet's list of who read the selected message, each a line with avatar and name; a tap opens that member. */
@Composable
fun ReadReceiptBottomSheetContent(state: ReadReceiptBottomSheetState, onUserDataClick: (UserId) -> Unit) {
    // With no selected event, or no receipt state on it, nothing is drawn. An empty receipt list
    // still draws the heading.
    val receipts = state.selectedEvent?.readReceiptState?.receipts ?: return
    // The vertical padding here frames the whole list, and each row adds its own padding on top.
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // Drawn before the rows, so it shows once at the top whatever the number of receipts.
        Text(
            text = stringResource(R.string.common_seen_by),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        // Rows follow the receipt list's own order; nothing here sorts or removes duplicates.
        receipts.forEach { receipt ->
            Row(
                Modifier.fillMaxWidth().clickable { onUserDataClick(receipt.userId) }.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Built from the same name and URL as the row's text, so the avatar can fall back
                // to the name or id when there is no picture.
                Avatar(AvatarData(receipt.userId.value, receipt.displayName, receipt.avatarUrl, AvatarSize.UserListItem), AvatarType.User)
                // A missing display name falls back to the full user id.
                Text(text = receipt.displayName ?: receipt.userId.value, style = ElementTheme.typography.fontBodyMdRegular)
            }
        }
    }
}
