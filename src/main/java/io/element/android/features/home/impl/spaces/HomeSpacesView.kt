/*
 * Renders the spaces tab of the home screen. HomeSpacesView chooses between an empty-state page
 * and a scrolling list, depending on whether state.spaceRooms has entries. The empty page shows an
 * icon, a title and an explanation above a footer. That footer holds a create button and, only
 * when state.canExploreSpaces is true, an explore button. In the list, each entry becomes a
 * HomeSpaceRow whose click passes that space's RoomId to onSpaceClick, with dividers only between
 * rows.
 */
package io.element.android.features.home.impl.spaces

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.atomic.molecules.ButtonColumnMolecule
import io.element.android.libraries.designsystem.atomic.pages.HeaderFooterPage
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * The modifier has no default, so every caller must pass one. HomeSpacesView passes its own
 * modifier with the outer padding already applied.
 */
@Composable
fun EmptySpaceHomeView(
    onCreateSpace: () -> Unit,
    onExploreSpaces: () -> Unit,
    canExploreSpaces: Boolean,
    modifier: Modifier,
) {
    HeaderFooterPage(
        modifier = modifier,
        header = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 32.dp, end = 40.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BigIcon(
                    style = BigIcon.Style.Default(ImageVector.vectorResource(R.drawable.ic_compound_space_solid)),
                )
                Text(
                    text = stringResource(R.string.teamchat_organization_empty_title),
                    color = ElementTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontHeadingMdBold,
                )
                // The general explanation and the empty-state hint are shown as two paragraphs of one text.
                Text(
                    text = stringResource(R.string.teamchat_organization_explanation) + "\n\n" +
                        stringResource(R.string.teamchat_organization_empty_text),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        },
        footer = {
            ButtonColumnMolecule(
                content = {
                    TeamChatPrimaryButton(
                        text = stringResource(R.string.action_start_space),
                        onClick = onCreateSpace,
                    )

                    if (canExploreSpaces) {
                        // When exploring is not allowed, this button is left out entirely rather
                        // than disabled, so the footer then holds only the create button.
                        TeamChatSecondaryButton(
                            text = stringResource(R.string.teamchat_action_space_explore_spaces),
                            onClick = onExploreSpaces,
                        )
                    }
                },
            )
        },
    )
}

@Composable
fun HomeSpacesView(
    state: HomeSpacesState,
    lazyListState: LazyListState,
    padding: PaddingValues,
    onSpaceClick: (RoomId) -> Unit,
    onCreateSpace: () -> Unit,
    onExploreSpaces: () -> Unit,
    modifier: Modifier,
) {
    // The choice depends only on whether the list is empty. Any non-empty list, even with a single
    // space, goes to the list branch.
    if (state.spaceRooms.isEmpty()) {
        // Here the outer padding is applied as a modifier around the whole page. The list branch
        // below passes it as contentPadding instead, so rows can scroll through the padded area.
        EmptySpaceHomeView(
            onCreateSpace = onCreateSpace,
            onExploreSpaces = onExploreSpaces,
            canExploreSpaces = state.canExploreSpaces,
            modifier = modifier.padding(padding),
        )
    } else {
        // The LazyListState comes from the caller, so the caller keeps and controls the scroll
        // position of this list.
        LazyColumn(
            modifier = modifier,
            state = lazyListState,
            contentPadding = padding,
        ) {
            // Each entry wraps a spaceRoom together with its isSelected flag. The index is used
            // only to detect the last row.
            itemsIndexed(state.spaceRooms) { index, selectedSpace ->
                HomeSpaceRow(
                    spaceName = selectedSpace.spaceRoom.displayName,
                    avatarUrl = selectedSpace.spaceRoom.avatarUrl,
                    isSelected = selectedSpace.isSelected,
                    onSpaceClick = { onSpaceClick(selectedSpace.spaceRoom.roomId) },
                )
                // For example, with three spaces lastIndex is 2, so dividers follow rows 0 and 1
                // and none trails the last row.
                if (index != state.spaceRooms.lastIndex) {
                    HorizontalDivider()
                }
            }
        }
    }
}
