/*
 * Draws LevelRow with the stored label and first flag each time it is invoked as composable
 * content.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable

internal class TeamChatOnboardingTourLevelRow(
    private val label: String,
    private val first: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LevelRow(label, first)
    }
}
