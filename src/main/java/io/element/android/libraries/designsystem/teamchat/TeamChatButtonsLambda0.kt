/*
 * Function object that calls TeamChatTextButton again with the arguments it captured and whatever
 * Composer it is handed; the incoming Int is not used.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TeamChatButtonsLambda0(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val enabled: Boolean,
    val selected: Boolean,
    val loading: Boolean,
    val changedFlags: Int,
    val changedFlagsExtra: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // changedFlags is ORed with 1 before updateChangedFlags, so bit 0 is always set on the
        // value passed on; changedFlagsExtra goes through unchanged.
        TeamChatTextButton(
            text,
            onClick,
            modifier,
            enabled,
            selected,
            loading,
            p1,
            updateChangedFlags(changedFlags or 0b0001),
            changedFlagsExtra
        )
    }

}
