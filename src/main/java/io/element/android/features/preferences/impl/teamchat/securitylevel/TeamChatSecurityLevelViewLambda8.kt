/*
 * Draws the watermark toggle row of the security-level screen as a composable function value. The
 * primary constructor gives the row body, and the two-argument constructor sets classId to 1 so
 * that invoke calls WatermarkSection with the same state. The row takes its enabled and checked
 * values from state and remembers a change handler tied to that state instance.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor

class TeamChatSecurityLevelViewLambda8(private val state: TeamChatSecurityLevelState,
                                       ) : Function2<GapComposer, Int, Unit> {
    /**
     * 0 draws the row body, and 1, set only by the secondary constructor, hands off to
     * WatermarkSection.
     */
    private var classId: Int = 0

    /** Builds the recomposition variant; [changed] is not used. */
    constructor(state: TeamChatSecurityLevelState, changed: Int) : this(state) {
        classId = 1
    }

    override fun invoke(p1: GapComposer, p2: Int) {
        if (classId == 0) {
            // The body runs unless the low two bits of p2 equal 2 and the composer allows
            // skipping.
            if (p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                val title = stringResource(R.string.teamchat_security_level_watermark_title, p1)
                val subtitle = stringResource(R.string.teamchat_security_level_watermark_subtitle, p1)
                val icon = vectorResource(R.drawable.ic_compound_visibility_on,
                    0x6,
                    p1)
                // When watermarking is forced, the switch is disabled so the user cannot change
                // it, while checked still shows watermarkEnabled.
                val enabled = !state.watermarkForced
                val checked = state.watermarkEnabled
                // The handler is rebuilt when state is a different instance or nothing is
                // remembered yet, so the switch acts on the current state.
                val toggle = p1.changedInstance(state)
                var next = p1.rememberedValue()
                if (toggle || next === Composer.Empty) {
                    next = LabsViewLambda3(14, state)
                    p1.updateRememberedValue(next)
                }
                TeamChatGroupedRow(title = title,
                    subtitle = subtitle,
                    icon = icon,
                    tint = TeamChatTileColor.Green,
                    trailing = TeamChatRowTrailing.Switch(next as (Boolean) -> Unit,
                        checked),
                    enabled = enabled,
                    composer = p1,
                    param16 = 0x6000,
                    param17 = 0)
            } else {
                // Skipping keeps the row drawn before and its remembered handler.
                p1.skipToGroupEnd()
            }
            return
        }
        WatermarkSection(state, p1, updateChangedFlags(1))
    }
}
