/*
 * Builds composable column content for a space header: a description that can report clicks with
 * its own text, and a card around the space's item lists.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.atomic.atoms.RoomPreviewDescriptionAtom
import io.element.android.libraries.designsystem.teamchat.TeamChatCard

// The description is only clickable when a click handler is given.
internal fun spaceDescriptionContent(
    maxLines: Int,
    description: String,
    onClick: ((String) -> Unit)?,
): @Composable ColumnScope.() -> Unit = {
    RoomPreviewDescriptionAtom(
        description,
        Modifier.clickable(enabled = onClick != null) { onClick?.invoke(description) },
        maxLines,
    )
}

/**
 * Both lists and the count pass unchanged into SpaceCardItems, inside TeamChatCard's content slot.
 */
internal fun spaceCardContent(
    primaryItems: List<Any?>,
    secondaryItems: List<Any?>,
    count: Int,
): @Composable ColumnScope.() -> Unit = {
    TeamChatCard {
        SpaceCardItems(primaryItems, secondaryItems, count)
    }
}
