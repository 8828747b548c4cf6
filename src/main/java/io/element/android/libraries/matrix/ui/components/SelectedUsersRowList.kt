/*
 * Shows the chosen users as a scrolling row of fixed-width cells, each an avatar with a remove
 * cross above a one-line name. The cross and the optional cell tap call back with that user, and
 * an optional effect scrolls to the newest entry when the count changes. The JVM name puts these
 * functions in the same UserRowKt class as SpaceMembersView, which is why every file that shares
 * it carries the multifile annotation.
 */
@file:JvmName("UserRowKt")
@file:JvmMultifileClass

package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.model.getAvatarData
import io.element.android.libraries.matrix.ui.model.getBestName
import kotlinx.collections.immutable.ImmutableList

/**
 * The people picked so far, in a row: each one's avatar and name, with a cross that removes them ([onUserRemove]);
 * a tap elsewhere on one runs [onUserClick]. With [autoScroll] the row follows the last one picked.
 */
@Composable
fun SelectedUsersRowList(
    selectedUsers: ImmutableList<MatrixUser>,
    onUserRemove: (MatrixUser) -> Unit,
    modifier: Modifier = Modifier,
    autoScroll: Boolean = false,
    onUserClick: ((MatrixUser) -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The list state is remembered so the scroll position survives recomposition and the effect
    // below can drive it.
    val listState = rememberLazyListState()
    if (autoScroll) {
        // Keyed on the size, so it reruns on each add or remove but not when one user is swapped
        // for another; with three users it scrolls to index 2. The empty check keeps it from
        // scrolling to lastIndex -1.
        LaunchedEffect(selectedUsers.size) { if (selectedUsers.isNotEmpty()) listState.animateScrollToItem(selectedUsers.lastIndex) }
    }
    LazyRow(modifier = modifier, state = listState, contentPadding = contentPadding, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // The keys are user ids, so a cell keeps its place when others come or go. LazyRow needs
        // them unique, so a user listed twice fails.
        items(selectedUsers, key = { it.userId.value }) { user ->
            val name = user.getBestName()
            // The 56 dp width is what makes long names ellipsize. Without onUserClick no clickable
            // is added, so the cell gets no ripple and no click semantics.
            Column(
                modifier = Modifier.width(56.dp).then(if (onUserClick != null) Modifier.clickable { onUserClick(user) } else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box {
                    Avatar(user.getAvatarData(AvatarSize.UserPreference), AvatarType.User)
                    // The cross has its own clickable, which takes the tap before the cell's, so
                    // removing a user does not also run onUserClick.
                    Icon(
                        imageVector = CompoundIcons.Close(),
                        contentDescription = stringResource(R.string.action_remove),
                        modifier = Modifier.align(Alignment.TopEnd).size(20.dp).clickable { onUserRemove(user) },
                    )
                }
                Text(name, style = ElementTheme.typography.fontBodySmRegular, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
