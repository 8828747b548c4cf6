/*
 * Stores the arguments of one of three composables (TeamChatHeroIcon, TeamChatIconTile or
 * MatrixUserRow) in loosely typed fields and runs that call again when invoked with a composer.
 * classId picks the target, and each field is cast back to that target's parameter type. So every
 * field's runtime type must match the chosen branch, or the cast throws a ClassCastException.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.components.MatrixUserRow

/**
 * The primary constructor takes classId directly. 0 reaches the icon branch, 1 the tile branch,
 * and any other value the user-row branch.
 */
class TeamChatHeroItemLambda(
    private val first: Any,
    private val modifier: Modifier,
    private val variant: Enum<*>,
    private val size: Float,
    private val extra: Any,
    private val changed: Int,
    private val defaultFlags: Int,
    private val classId: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Builds a tile call with classId fixed at 1. The color goes into variant and the style into
     * extra, so modifier and color swap places compared with the primary constructor's order.
     */
    constructor(
        vector: ImageVector,
        color: TeamChatTileColor,
        modifier: Modifier,
        size: Float,
        style: TeamChatIconTileStyle,
        changed: Int,
        defaultFlags: Int,
    ) : this(vector, modifier, color, size, style, changed, defaultFlags, 1)

    override fun invoke(composer: GapComposer, p1: Int) {
        // Computed once before the branch, so every target gets the same flags, with the lowest
        // bit set.
        val changedFlags = updateChangedFlags(changed or 0b1)
        // classId selects which composable this shared lambda restarts
        when (classId) {
            0 -> TeamChatHeroIcon(
                first as ImageVector, modifier, variant as TeamChatTone, size, extra as String, composer,
                changedFlags, defaultFlags,
            )
            1 -> TeamChatIconTile(
                first as ImageVector, variant as TeamChatTileColor, modifier, size, extra as TeamChatIconTileStyle,
                composer, changedFlags, defaultFlags,
            )
            else -> MatrixUserRow(
                first as MatrixUser, modifier, variant as AvatarSize, size, extra as Function2<GapComposer, Int, Unit>,
                composer, changedFlags, defaultFlags,
            )
        }
    }
}
