/*
 * Lists the composer's suggestions as tappable rows over the composer: a room with an address
 * becomes a list item showing its name and address, and a member becomes a member row with an
 * avatar. Tapping either kind hands that same suggestion to onSelectSuggestion, and the parent
 * decides what to insert. The column is capped in height and scrolls, so a long list never pushes
 * the composer off screen.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.features.messages.impl.MessagesViewLambda
import io.element.android.libraries.designsystem.components.MemberRow
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion

/** The composer's [suggestions] (members, rooms) for what is typed at the cursor, over the composer; a tapped one goes to [onSelectSuggestion]. */
@Composable
fun SuggestionsPickerView(suggestions: List<ResolvedSuggestion>, onSelectSuggestion: (ResolvedSuggestion) -> Unit) {
    // With no matches nothing is drawn, so no empty box sits over the composer.
    if (suggestions.isEmpty()) return
    // Above 230 dp the rows scroll inside the column instead of growing it.
    Column(Modifier.heightIn(max = 230.dp).verticalScroll(rememberScrollState())) {
        // Rows keep the order of the list; a room without a name shows its address as the headline
        // too.
        for (suggestion in suggestions) {
            (suggestion as? ResolvedSuggestion.Alias)?.let { room ->
                ListItem(
                    headlineContent = { Text(room.roomName ?: room.roomAlias.value) },
                    modifier = Modifier.clickable { MessagesViewLambda(13, onSelectSuggestion, suggestion).invoke() },
                    supportingContent = { Text(room.roomAlias.value) },
                )
            }
            // An Alias suggestion is not a Member, so continue skips to the next suggestion after
            // its list item; a suggestion of any other kind draws no row.
            val member = (suggestion as? ResolvedSuggestion.Member)?.roomMember ?: continue
            // The avatar uses the user ID as its identifier, so a member without a display name
            // still gets one.
            MemberRow(
                avatarData = AvatarData(member.userId.value, member.displayName, member.avatarUrl, AvatarSize.UserListItem),
                name = member.getBestName(),
                userId = member.userId.value,
                isPending = false,
                modifier = Modifier.clickable { MessagesViewLambda(13, onSelectSuggestion, suggestion).invoke() },
            )
        }
    }
}
