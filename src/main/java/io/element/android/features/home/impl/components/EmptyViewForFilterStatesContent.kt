/*
 * Delegates straight to EmptyViewForFilterStates, forwarding items, isFiltered, onClick and
 * modifier by name and unchanged, so this wrapper adds no behaviour or state of its own.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList

/**
 * Shows [EmptyViewForFilterStates] with the given arguments.
 */
@Composable
fun EmptyViewForFilterStatesContent(
    items: ImmutableList<String>,
    isFiltered: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    io.element.android.features.home.impl.components.EmptyViewForFilterStates(items = items, isFiltered = isFiltered, onClick = onClick, modifier = modifier)
}
