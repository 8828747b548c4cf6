/*
 * When invoked, forwards the stored title, modifier and nested content to ListSectionHeader. The
 * primary flag is passed as that header's enabled argument, so the two names refer to the same
 * value.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import io.element.android.libraries.designsystem.theme.components.ListSectionHeader

internal class TeamChatOnboardingTourListSectionHeader(
    private val title: String,
    private val modifier: Modifier,
    private val primary: Boolean,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ListSectionHeader(
            title = title,
            modifier = modifier,
            enabled = primary,
            content = content
        )
    }
}
