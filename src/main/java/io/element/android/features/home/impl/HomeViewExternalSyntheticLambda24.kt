/*
 * Draws one entry per visible home destination, as floating-toolbar items when classId is 0 and as
 * navigation-rail items for any other classId. An entry counts as selected when it equals the
 * stored item. Its click handler is remembered per entry and wraps the stored callback with that
 * entry through HomeViewExternalSyntheticLambda33. Both branches take the composer and changed
 * flags from the second and third arguments and skip the whole body when skipping is allowed. The
 * rail branch also builds its item colours from theme colours and falls back to Material defaults
 * for any that are Unspecified.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemColors
import androidx.compose.material3.`SliderDefaults$$ExternalSyntheticLambda0`
import androidx.compose.material3._localMaterialTheme
import androidx.compose.material3.getDefaultNavigationRailItemColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.`PopupLayout$$ExternalSyntheticLambda0`

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.getTeamChatAccent
import io.element.android.libraries.designsystem.theme.components.HorizontalFloatingToolbarItem
import io.element.android.libraries.designsystem.theme.components.HorizontalFloatingToolbarSeparator

/**
 * Renders the home navigation entries: [classId] 0 as a floating toolbar row,
 * any other value as navigation rail items.
 */
class HomeViewExternalSyntheticLambda24(
    val classId: Int,
    val item: HomeNavigationBarItem,
    val function: (HomeNavigationBarItem) -> Unit,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (classId) {
            0 -> {
                val scope = o as RowScope
                val composer = o1 as GapComposer
                val composerChanged = o2 as Int
                if (!composer.shouldExecute((composerChanged and 17) != 16, composerChanged and 1)) {
                    composer.skipToGroupEnd()
                } else {
                    // The visible entries are read on each run, so their order sets the order of
                    // the toolbar items.
                    DefaultHomeEntryPoint.visibleEntries().forEachIndexed { index, items ->
                        if (index > 0) {
                            // From the second entry on, a separator comes before each item, so
                            // three entries produce two separators.
                            composer.startReplaceGroup(940962066)
                            HorizontalFloatingToolbarSeparator(null, composer, 0)
                            composer.end(false)
                        } else {
                            // The first entry opens and closes an empty group under a different
                            // key, so both paths leave the same group nesting.
                            composer.startReplaceGroup(941027414)
                            composer.end(false)
                        }
                        // Selection is plain equality between the stored item and the current
                        // entry.
                        val isSelected = item == items
                        val icon = items.icon(isSelected, composer)
                        val label = stringResource(items.labelRes, composer)
                        // Keyed on the callback and the entry's ordinal, the remembered handler is
                        // replaced when either changes or when the slot is still empty.
                        val changed = composer.changed(function) or composer.changed(items.ordinal)
                        var onClick = composer.rememberedValue()
                        if (changed || onClick === Composer.Empty) {
                            // Toolbar items use variant 0 of the click wrapper, while rail items
                            // use variant 1.
                            onClick = HomeViewExternalSyntheticLambda33(0, items, function)
                            composer.updateRememberedValue(onClick)
                        }
                        HorizontalFloatingToolbarItem(
                            icon = icon,
                            labelText = label,
                            isSelected = isSelected,
                            onClick = onClick as () -> Unit,
                            interactionSource = null,
                            composer,
                            0
                        )
                    }
                }
                return Unit
            }
            else -> {
                val scope = o as ColumnScopeInstance
                val composer = o1 as GapComposer
                val composerChanged = o2 as Int
                if (!composer.shouldExecute((composerChanged and 17) != 16, composerChanged and 1)) {
                    composer.skipToGroupEnd()
                } else {
                    DefaultHomeEntryPoint.visibleEntries().forEach { items ->
                        val isSelected = item == items
                        val changed = composer.changed(function) or composer.changed(items.ordinal)
                        var onClick = composer.rememberedValue()
                        if (changed || onClick === Composer.Empty) {
                            onClick = HomeViewExternalSyntheticLambda33(1, items, function)
                            composer.updateRememberedValue(onClick)
                        }
                        // Icon and label are passed as remembered composable lambdas, so the rail
                        // item calls them inside its own layout.
                        val icon = rememberComposableLambda(
                            -521735422,
                            true,
                            `SliderDefaults$$ExternalSyntheticLambda0`(items, isSelected, 5),
                            composer
                        )
                        val label = rememberComposableLambda(
                            -1389659963,
                            true,
                            `PopupLayout$$ExternalSyntheticLambda0`(9, items),
                            composer
                        )
                        val typography = ElementTheme.typography
                        // The selected icon colour and the selected text colour both come from the
                        // same accent derived from the theme colours.
                        var teamChatAccent = getTeamChatAccent(ElementTheme.getColors(composer))
                        val teamChatAccentText = getTeamChatAccent(ElementTheme.getColors(composer))
                        val bgSubtleSecondary = ElementTheme.getColors(composer).bgSubtleSecondary
                        val iconSecondary = ElementTheme.getColors(composer).iconSecondary
                        var textSecondary = ElementTheme.getColors(composer).textSecondary
                        // Disabled icon and text colours are the secondary icon and text colours
                        // at 38% alpha.
                        val disabledIcon = iconSecondary.copy(alpha = 0.38f)
                        var disabledText = textSecondary.copy(alpha = 0.38f)
                        // The Material defaults come from the current MaterialTheme colour scheme
                        // and are used only where a theme colour is Unspecified.
                        val defaults = getDefaultNavigationRailItemColors(
                            (composer.consume(_localMaterialTheme) as MaterialTheme.Values).colorScheme
                        )
                        // Unspecified colours fall back to the Material defaults.
                        if (teamChatAccent == Color.Unspecified) {
                            teamChatAccent = defaults.selectedIconColor
                        }
                        val selectedText = if (teamChatAccentText != Color.Unspecified) teamChatAccentText else defaults.selectedTextColor
                        // If bgSubtleSecondary is Unspecified, the indicator uses the Material
                        // selected indicator colour. Otherwise the theme colour is used.
                        val indicator = if (bgSubtleSecondary != Color.Unspecified) bgSubtleSecondary else defaults.selectedIndicatorColor
                        val unselectedIcon = if (iconSecondary != Color.Unspecified) iconSecondary else defaults.unselectedIconColor
                        if (textSecondary == Color.Unspecified) {
                            textSecondary = defaults.unselectedTextColor
                        }
                        val disabledIconColor = if (disabledIcon != Color.Unspecified) disabledIcon else defaults.disabledIconColor
                        if (disabledText == Color.Unspecified) {
                            disabledText = defaults.disabledTextColor
                        }
                        // A new colour set is built on every run and passed in together with the
                        // remembered icon, label and click handler.
                        NavigationRailItem(
                            isSelected,
                            onClick as () -> Unit,
                            icon,
                            null,
                            true,
                            label,
                            false,
                            NavigationRailItemColors(
                                teamChatAccent,
                                selectedText,
                                indicator,
                                unselectedIcon,
                                textSecondary,
                                disabledIconColor,
                                disabledText
                            ),
                            composer,
                            196992
                        )
                    }
                }
                return Unit
            }
        }
    }
}
