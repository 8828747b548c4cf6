/*
 * Two-mode function object that calls back into a composable with stored arguments. classId 0
 * calls TeamChatButton with a style and optional icon, and classId 1 calls
 * zznk.RadioButtonListItem with a label and ListItemStyle. Both modes share text, onClick,
 * modifier and the three flags, while firstArg and secondArg hold different types per mode and are
 * cast back in invoke.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.android.gms.internal.mlkit_vision_document_scanner.zznk
import io.element.android.libraries.designsystem.theme.components.ListItemStyle

// classId selects which of the merged lambda bodies runs.
class TeamChatButtonsLambda6 : (Composer, Int) -> Unit {
    /**
     * Set to 0 or 1 by the constructor used, and every value other than 0 takes the radio-list
     * branch.
     */
    val classId: Int
    val text: String
    val onClick: () -> Unit
    /**
     * TeamChatButtonStyle in mode 0 and the label String in mode 1.
     */
    val firstArg: Any?
    val modifier: Modifier
    val firstFlag: Boolean
    val secondFlag: Boolean
    val thirdFlag: Boolean
    /**
     * The nullable ImageVector in mode 0 and the ListItemStyle in mode 1.
     */
    val secondArg: Any?
    val flags: Int

    constructor(
        text: String,
        onClick: () -> Unit,
        style: TeamChatButtonStyle,
        modifier: Modifier,
        firstFlag: Boolean,
        secondFlag: Boolean,
        thirdFlag: Boolean,
        icon: ImageVector?,
        flags: Int,
    ) {
        // Mode 0 setup: the style and icon go into the generic slots.
        classId = 0
        this.text = text
        this.onClick = onClick
        firstArg = style
        this.modifier = modifier
        this.firstFlag = firstFlag
        this.secondFlag = secondFlag
        this.thirdFlag = thirdFlag
        secondArg = icon
        this.flags = flags
    }

    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                val style = firstArg as TeamChatButtonStyle
                val icon = secondArg as ImageVector?
                TeamChatButton(
                    text,
                    onClick,
                    style,
                    modifier,
                    firstFlag,
                    secondFlag,
                    thirdFlag,
                    icon,
                    p1,
                    updateChangedFlags(flags or 0b0001)
                )
            }
            else -> {
                // Only the second constructor leads here; the label and style casts match what
                // that constructor stored.
                val label = firstArg as String
                val style = secondArg as ListItemStyle
                // firstFlag is passed right after text here, matching that position in the second
                // constructor, not the later position it takes in TeamChatButton.
                zznk.RadioButtonListItem(
                    text,
                    firstFlag,
                    onClick,
                    modifier,
                    label,
                    style,
                    secondFlag,
                    thirdFlag,
                    p1,
                    updateChangedFlags(100666369),
                    flags
                )
            }
        }
    }

    /**
     * Mode 1 setup: the parameter order differs from the first constructor, and changed is
     * accepted but not stored.
     */
    constructor(
        text: String,
        firstFlag: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        label: String,
        style: ListItemStyle,
        secondFlag: Boolean,
        thirdFlag: Boolean,
        changed: Int,
        flags: Int,
    ) {
        classId = 1
        this.text = text
        this.firstFlag = firstFlag
        this.onClick = onClick
        this.modifier = modifier
        firstArg = label
        secondArg = style
        this.secondFlag = secondFlag
        this.thirdFlag = thirdFlag
        this.flags = flags
    }

}
