/*
 * Shared layout pieces for the verification screens: a padded page column, and a row showing the
 * short code. Both devices display that code so the user can compare them.
 */
package io.element.android.features.verifysession.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.verification.SessionVerificationData

/** The screen body of a verification step: a title, its text, then what [content] adds. */
@Composable
internal fun VerificationPage(title: String, text: String?, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Fills the screen with 24 dp of padding, and puts 16 dp between the title, the text and the
    // added content.
    Column(modifier = modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(title)
        // With no text, nothing is emitted, so no empty gap is added before the content.
        if (text != null) Text(text)
        content()
    }
}

/** The short code both devices show. */
@Composable
internal fun VerificationNumbers(data: SessionVerificationData) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each decimal gets its own Text, 16 dp apart, in the order the data lists them.
        data.decimals.forEach { Text(it.toString()) }
    }
}
