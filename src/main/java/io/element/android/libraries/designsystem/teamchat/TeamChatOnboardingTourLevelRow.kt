package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Passes label and first positionally to LevelRow, in that order.
 */
internal class TeamChatOnboardingTourLevelRow(
    private val label: String,
    private val first: Boolean
) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) {
        LevelRow(label, first)
    }
}
