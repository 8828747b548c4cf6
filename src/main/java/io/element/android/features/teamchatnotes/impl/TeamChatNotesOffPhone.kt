/*
 * Shows one centred, secondary-coloured message over the screen background in place of the notes;
 * the caller's modifier comes first in the chain, and fillMaxSize, background and padding are
 * added after it.
 */
package io.element.android.features.teamchatnotes.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

/** What the notes show while travel mode keeps them off this phone. */
@Composable
fun TeamChatNotesOffPhone(modifier: Modifier) {
    // Padding follows the background in the chain, so the background reaches the edges and only
    // the text is inset by 24 dp.
    Box(
        modifier = modifier.fillMaxSize().background(ElementTheme.colors.teamChatScreenBackground).padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text alignment centres each wrapped line; contentAlignment only centres the text block
        // as a whole.
        Text(
            text = stringResource(R.string.teamchat_notes_off_phone),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
            textAlign = TextAlign.Center,
        )
    }
}
