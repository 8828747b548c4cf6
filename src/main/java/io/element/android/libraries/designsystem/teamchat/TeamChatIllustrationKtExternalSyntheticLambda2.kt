/*
 * Holds the arguments of a TeamChatIllustrationView call and, when invoked with a Composer, calls
 * it again with the same values.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

class TeamChatIllustrationKtExternalSyntheticLambda2(
    val illustration: TeamChatIllustration,
    val modifier: Modifier,
    val size: Dp,
    val icon: ImageVector,
    val tint: Color,
    val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, forceFlags: Int) {
        // The captured changed flags get their lowest bit set and pass through updateChangedFlags
        // before being handed on.
        TeamChatIllustrationView(illustration, modifier, size, icon, tint, composer, updateChangedFlags(changed or 1))
    }
}
