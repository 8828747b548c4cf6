package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider

/** The line between two chat rows, inset like the rows' content. */
@Composable
internal fun RoomListDivider(compact: Boolean) {
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = if (compact) 0.dp else 2.dp))
}
