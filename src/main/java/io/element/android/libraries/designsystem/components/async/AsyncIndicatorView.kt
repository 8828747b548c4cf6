/*
 * Lays out a rounded, shadowed pill holding an optional leading item and a text. Two ready-made
 * leading items sit beside it: a small spinner for loading and a red error mark for failure.
 * Callers pass one of these as leadingContent. The file-level JvmName puts these top-level members
 * in the JVM class AsyncFailureKt.
 */
@file:JvmName("AsyncFailureKt")

package io.element.android.libraries.designsystem.components.async

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** A small pill telling how a task is going: an optional [leadingContent], [spacing] from [text]. */
@Composable
@JvmName("AsyncIndicatorView_JkgoBcI")
fun AsyncIndicatorView(
    text: String,
    spacing: Dp,
    modifier: Modifier,
    elevation: Dp,
    leadingContent: (@Composable () -> Unit)?,
) {
    // The Surface supplies the 24dp rounded shape, the subtle background and the shadow set by
    // elevation.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = ElementTheme.colors.bgSubtlePrimary,
        shadowElevation = elevation,
    ) {
        // spacedBy adds the gap only between children. With no leading item the text is the only
        // child, so no gap is added.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null leadingContent draws nothing here, leaving the text alone in the row.
            leadingContent?.invoke()
            // The text always uses the primary text colour, whatever state the caller is showing.
            Text(text, style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
        }
    }
}

/** The spinner of a loading indicator. */
val asyncLoadingIcon: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(12.dp), color = ElementTheme.colors.iconPrimary, strokeWidth = 1.5.dp)
}

/** The error mark of a failure indicator. */
val asyncFailureIcon: @Composable () -> Unit = {
    Icon(
        ImageVector.vectorResource(R.drawable.ic_compound_error),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = ElementTheme.colors.iconCriticalPrimary,
    )
}
