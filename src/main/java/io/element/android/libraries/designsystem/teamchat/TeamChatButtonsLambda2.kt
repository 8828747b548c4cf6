/*
 * Function object that calls TeamChatSecondaryButton again with its captured arguments, including
 * the checked state and optional icon, using the Composer passed to invoke and ignoring the Int.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

class TeamChatButtonsLambda2(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val enabled: Boolean,
    val selected: Boolean,
    val loading: Boolean,
    val checked: Boolean,
    val icon: ImageVector?,
    val changedFlags: Int,
    val changedFlagsExtra: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // As in the text-button variant, bit 0 of changedFlags is forced on before
        // updateChangedFlags, and changedFlagsExtra is forwarded as is.
        TeamChatSecondaryButton(
            text,
            onClick,
            modifier,
            enabled,
            selected,
            loading,
            checked,
            icon,
            p1,
            updateChangedFlags(changedFlags or 0b0001),
            changedFlagsExtra
        )
    }

}
