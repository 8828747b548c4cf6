/*
 * A composable function object that renders MockBubble with the text, sent flag, modifier and
 * nested content fixed at construction, unchanged on every invocation.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class TeamChatOnboardingTourMockBubble(
    private val text: String,
    private val sent: Boolean,
    private val modifier: Modifier,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MockBubble(
            text = text,
            sent = sent,
            modifier = modifier,
            content = content
        )
    }
}
