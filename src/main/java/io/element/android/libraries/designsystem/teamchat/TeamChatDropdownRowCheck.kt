/*
 * Draws a check mark for a dropdown row only when the row's option equals the selected option.
 * Variant 0 tints it with the TeamChat accent content colour, and any other variant uses the
 * theme's primary accent icon colour. Inside each branch, the selected and unselected outcomes
 * each open a replaceable group with its own key.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.preferences.DropdownOption
import io.element.android.libraries.designsystem.theme.getTeamChatAccentContent
import io.element.android.libraries.designsystem.theme.components.Icon

/** Check mark shown when [option] is the selected one; the tint depends on [variant]. */
internal class TeamChatDropdownRowCheck(
    private val selectedOption: DropdownOption,
    private val option: DropdownOption,
    private val variant: Int
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, changed: Int) {
        when (variant) {
            // The first argument is true unless the low two bits of changed equal 2. When the body
            // is not executed, the else branch skips to the end of the group.
            0 -> if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Comparison uses DropdownOption equality, so a distinct instance that compares
                // equal still shows the check.
                if (selectedOption == option) {
                    composer.startReplaceGroup(1469112139)
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
                        contentDescription = null,
                        tint = ElementTheme.colors.getTeamChatAccentContent()
                    )
                    composer.end(false)
                } else {
                    // This empty group gives the unselected outcome its own key, so toggling
                    // selection swaps one group for the other.
                    composer.startReplaceGroup(1469447528)
                    composer.end(false)
                }
            } else {
                composer.skipToGroupEnd()
            }
            else -> if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (selectedOption == option) {
                    // Same structure as variant 0, with different group keys and iconAccentPrimary
                    // as the tint.
                    composer.startReplaceGroup(-287437565)
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconAccentPrimary
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-287152148)
                    composer.end(false)
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
