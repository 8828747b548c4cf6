/*
 * Renders one dropdown option's label as a composable function object. The body runs only when
 * shouldExecute allows it. Otherwise the composer skips to the end of the current group and keeps
 * the text already emitted.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.preferences.DropdownOption
import io.element.android.libraries.designsystem.theme.components.Text

/** Option label; variant 0 uses the large body style, any other the medium one. */
internal class TeamChatDropdownRowText(private val option: DropdownOption, private val variant: Int) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, changed: Int): Unit {
        when (variant) {
            // The execute test reads the low bits of changed. A value of 2 in those bits lets the
            // composer skip the Text call.
            0 -> if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // getText is read each time the body executes, so the label reflects the option's
                // current text.
                Text(
                    text = option.getText(),
                    style = ElementTheme.typography.fontBodyLgRegular,
                )
            } else {
                composer.skipToGroupEnd()
            }
            else -> if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                Text(
                    text = option.getText(),
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
    }

}
