/*
 * Draws the pinned and recent section headers of the chat list, which share one private text
 * style.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Looks up the localized pinned title and draws it through SectionHeaderText, so both headers
 * change together.
 */
@Composable
internal fun pinnedSectionHeader() = SectionHeaderText(stringResource(R.string.teamchat_home_section_pinned))

@Composable
internal fun recentSectionHeader() = SectionHeaderText(stringResource(R.string.teamchat_home_section_recent))

@Composable
private fun SectionHeaderText(text: String) {
    // The 16dp horizontal inset matches the one on the room rows, so the header text lines up with
    // the rows below it.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        style = ElementTheme.typography.fontBodySmMedium,
        color = ElementTheme.colors.textSecondary,
    )
}
