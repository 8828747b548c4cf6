package io.element.android.features.messages.impl.timeline.components.receipt

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarRow
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The read receipts a message's row shows: [receipts], the members whose latest read it is. */
data class ReadReceiptViewState(val receipts: ImmutableList<ReadReceiptData>)

/** The avatars of the first readers of a message, with how many more read it; a tap ([onClick]) lists them all. */
@Composable
fun ReadReceiptsAvatars(receipts: ImmutableList<ReadReceiptData>, onClick: () -> Unit, modifier: Modifier?) {
    if (receipts.isEmpty()) return
    Row(
        (modifier ?: Modifier).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val shown = receipts.take(MAX_AVATARS).map { AvatarData(it.userId.value, it.displayName, it.avatarUrl, AvatarSize.TimelineSender) }
        AvatarRow(shown.toImmutableList(), size = 16.dp)
        if (receipts.size > MAX_AVATARS) {
            Text(text = "+${receipts.size - MAX_AVATARS}", style = ElementTheme.typography.fontBodyXsRegular, color = ElementTheme.colors.textSecondary)
        }
    }
}

private const val MAX_AVATARS = 3
