/*
 * Renders the security level settings screen and the security prompt dialogs, and turns each
 * level's policy into feature rows for display. TeamChatSecurityLevelView stacks a header, one
 * selectable card per level, a comparison table, a slot filled by the caller and the watermark
 * section. Tapping a card only sends a SelectLevel event through state.eventSink, and the
 * highlight follows whatever level the state reports back. featureGroups is the shared data
 * source: the expanded card details list its groups as they are, while the comparison table
 * flattens them for every level and lines the lists up by position. TeamChatSecurityPromptView
 * stands apart and turns a pending prompt into a dialog whose buttons report back through a
 * Boolean callback.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.core.extensions.filterDirectionOverrides
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatIconTile
import io.element.android.libraries.designsystem.teamchat.TeamChatIconTileStyle
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.designsystem.teamchat.TeamChatShapes
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldBadge
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.designsystem.theme.teamChatCardBorder
import io.element.android.libraries.designsystem.theme.teamChatSeparator
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.teamchat.TeamChatSecurityPrompts
import kotlin.time.DurationUnit

/**
 * Stateless page for the level picker. Everything it shows comes from state, and its only outputs
 * are onBackClick and events sent to state.eventSink.
 */
@Composable
fun TeamChatSecurityLevelView(
    state: TeamChatSecurityLevelState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    screenGuards: @Composable () -> Unit = {},
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_security_level_title),
        onBackClick = onBackClick,
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            SecurityLevelHeader()

            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Cards come out in the enum's declaration order. selected is a plain equality
                // test, so the card matching state.level is highlighted and, if nothing matches,
                // none is.
                TeamChatSecurityLevel.Level.entries.forEach { level ->
                    SecurityLevelCard(
                        level = level,
                        selected = level == state.level,
                        onClick = { state.eventSink(`TeamChatSecurityLevelEvent$SelectLevel`(level)) },
                    )
                }
            }

            // Gets the same state.level, so the column header of the current level is tinted in
            // the accent colour.
            SecurityLevelComparison(selected = state.level)

            // The node fills this slot with the screen guards section.
            screenGuards()

            // Placed after the slot, so the watermark toggle is the last section on the page.
            WatermarkSection(state)
        }
    }
}

/**
 * Centred intro block: a 72dp shield badge inside a 120dp box, which leaves 24dp of space on each
 * side, followed by the intro text.
 */
@Composable
fun SecurityLevelHeader() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(120.dp),
            contentAlignment = Alignment.Center,
        ) {
            TeamChatShieldBadge(size = 72.dp)
        }
        Text(
            text = stringResource(R.string.teamchat_security_level_intro),
            modifier = Modifier.fillMaxWidth(),
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = ElementTheme.typography.fontBodyLgRegular,
        )
    }
}

/**
 * Radio-style card for one level. The whole card is a single selectable target with
 * Role.RadioButton, so accessibility services read it as one option of a group. Its border, icon
 * tile style and expanded details all follow the selected flag.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SecurityLevelCard(
    level: TeamChatSecurityLevel.Level,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = ElementTheme.colors
    val shape = TeamChatShapes.card
    // Border colour and width animate with the same motion spec, so switching selection blends
    // from the 1dp card border to the 2dp accent border instead of jumping.
    val borderColor by animateColorAsState(
        targetValue = if (selected) colors.teamChatAccentContent else colors.teamChatCardBorder,
        animationSpec = TeamChatMotion.standard(),
        label = "borderColor",
    )
    val borderWidth by animateDpAsState(
        targetValue = if (selected) 2.dp else 1.dp,
        animationSpec = TeamChatMotion.standard(),
        label = "borderWidth",
    )
    // clip comes before background, border and selectable, so the fill and the press ripple are
    // cut to the card shape. The 16dp padding is applied last, so it lies inside the clickable
    // area and the whole card reacts to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(colors.teamChatCardBackground)
            .border(width = borderWidth, color = borderColor, shape = shape)
            .selectable(
                selected = selected,
                onClick = onClick,
                role = Role.RadioButton,
            )
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // A Solid tile marks the selected card and a Soft tile marks the others.
            TeamChatIconTile(
                vector = ImageVector.vectorResource(R.drawable.ic_compound_shield),
                color = TeamChatTileColor.Green,
                size = 40.dp,
                style = if (selected) TeamChatIconTileStyle.Solid else TeamChatIconTileStyle.Soft,
            )
            Spacer(Modifier.width(14.dp))
            // The weight gives this text column whatever width is left after the 40dp tile and the
            // 14dp gap.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Giving the FlowRow weight lets a long title wrap onto further lines while
                    // the strength meter keeps its place at the end of the row.
                    FlowRow(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        itemVerticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(titleRes(level)),
                            color = colors.textPrimary,
                            style = ElementTheme.typography.fontHeadingSmMedium,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    StrengthMeter(level)
                }
                Spacer(Modifier.height(4.dp))
                // The description is chosen per level by an exhaustive when, so a new level entry
                // will not compile here until it gets a description.
                Text(
                    text = stringResource(
                        when (level) {
                            TeamChatSecurityLevel.Level.STANDARD -> R.string.teamchat_security_level_standard_description
                            TeamChatSecurityLevel.Level.SAFER -> R.string.teamchat_security_level_safer_description
                            TeamChatSecurityLevel.Level.SAFEST -> R.string.teamchat_security_level_safest_description
                        },
                    ),
                    color = colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        }
        // Details appear only on the selected card. On entry they fade and expand with the
        // standard spec. On exit they fade with the fast spec but shrink at the standard pace, so
        // the text disappears before the space closes.
        AnimatedVisibility(
            visible = selected,
            enter = fadeIn(animationSpec = TeamChatMotion.standard()) +
                expandVertically(animationSpec = TeamChatMotion.standard()),
            exit = fadeOut(animationSpec = TeamChatMotion.fast()) +
                shrinkVertically(animationSpec = TeamChatMotion.standard()),
        ) {
            SecurityLevelDetails(level = level)
        }
    }
}

/**
 * Table that sets the levels side by side for the features that differ between them. selected may
 * be null, and then no column title gets the accent colour.
 */
@Composable
fun SecurityLevelComparison(
    selected: TeamChatSecurityLevel.Level?,
    modifier: Modifier = Modifier,
) {
    val colors = ElementTheme.colors
    val shape = TeamChatShapes.card
    val levels = TeamChatSecurityLevel.Level.entries
    // One flat list per level, in enum order, joining the groups in the order featureGroups
    // returns them.
    val allRows = levels.map { level ->
        featureGroups(level).flatMap { it.features }
    }
    // Only features whose state differs between the levels get a row.
    val rows = allRows.first().indices.mapNotNull { index ->
        val cells = allRows.map { levelRows -> levelRows[index] }
        // Each cell is reduced to a pair: whether the mark counts as on (ALWAYS or BY_DEFAULT),
        // and the optional value. Pairs are compared with equals. OPTION, INFO and OFF all count
        // as off, so NO_VPN_WARNING never gets a row, because it only moves between ALWAYS and
        // BY_DEFAULT. PRIVACY_BLUR never gets one either, because it is OPTION at every level.
        val states = cells.map { feature ->
            (feature.mark == SecurityFeatureMark.ALWAYS || feature.mark == SecurityFeatureMark.BY_DEFAULT) to
                feature.value
        }
        // Say one level has no clipboard timeout, giving the pair (false, null), and another
        // clears after five minutes, giving (true, Minutes(5)). Those are two distinct pairs, so
        // the feature gets a row. A feature with the same pair at every level is dropped.
        if (states.distinct().size > 1) {
            // The label comes from the first level's feature. Every branch of featureGroups pairs
            // a key with one fixed short name, so the levels agree on it. The cells are copied
            // into an ArrayList, one entry per level in enum order.
            SecurityComparisonRow(cells.first().key, cells.first().shortName, ArrayList(cells))
        } else {
            null
        }
    }
    // The outer 16dp padding keeps the card off the screen edges. clip, background and border then
    // shape the card, and the final 12dp vertical padding insets its content.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(colors.teamChatCardBackground)
            .border(width = 1.dp, color = colors.teamChatCardBorder, shape = shape)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.teamchat_security_level_compare_title),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        Spacer(Modifier.height(8.dp))
        // The header row mirrors the data rows. The weighted Spacer stands where the feature label
        // goes, and each level gets a 64dp column, the same width as every cell Box, so titles sit
        // over their values.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Spacer(Modifier.weight(1f))
            levels.forEach { level ->
                Column(
                    modifier = Modifier.width(64.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Each column header repeats the level's strength meter above its title.
                    // maxLines = 2 lets a long title wrap within the 64dp column.
                    StrengthMeter(level)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(titleRes(level)),
                        color = if (level == selected) {
                            colors.teamChatAccentContent
                        } else {
                            colors.textSecondary
                        },
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ElementTheme.typography.fontBodyXsMedium,
                    )
                }
            }
        }
        // Every row, the first included, is preceded by a 1dp separator, so a line also divides
        // the column headers from the data.
        rows.forEach { row ->
            Box(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.teamChatSeparator),
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                Text(
                    text = stringResource(row.shortName),
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
                // Cells are in enum order, matching the header columns drawn above.
                row.cells.forEach { cell ->
                    Box(
                        modifier = Modifier.width(64.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        ComparisonCell(cell)
                    }
                }
            }
        }
    }
}

/**
 * Expanded body of a selected card: a full-width separator, then a caption, then each group of
 * featureGroups(level) with its title and its feature lines.
 */
@Composable
fun SecurityLevelDetails(
    level: TeamChatSecurityLevel.Level,
    modifier: Modifier = Modifier,
) {
    val colors = ElementTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.teamChatSeparator),
        )
        // The 54dp start padding equals the card's 40dp icon tile plus its 14dp spacer, so the
        // details line up with the title text rather than with the icon.
        Column(
            modifier = Modifier.padding(start = 54.dp, top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.teamchat_security_level_details_title),
                color = colors.textSecondary,
                style = ElementTheme.typography.fontBodySmMedium,
            )
            featureGroups(level).forEach { group ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(group.key.title),
                        color = colors.textPrimary,
                        style = ElementTheme.typography.fontBodySmMedium,
                    )
                    group.features.forEach { feature ->
                        SecurityFeatureLine(feature)
                    }
                }
            }
        }
    }
}

/**
 * One feature line: the mark icon on the left, then the label and, for some marks, a caption
 * naming the mark.
 */
@Composable
fun SecurityFeatureLine(
    feature: SecurityFeature,
) {
    Row(
        verticalAlignment = Alignment.Top,
    ) {
        SecurityMarkIcon(
            mark = feature.mark,
            modifier = Modifier
                .padding(top = 1.dp)
                .size(18.dp),
        )
        Column(
            modifier = Modifier.padding(start = 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // When the feature carries a plural resource, count both picks the plural form and
            // fills its format argument, so a clipboard count of 5 prints 5 in the matching form.
            // Without a plural, the plain text resource is used.
            val label = feature.plural?.let { pluralStringResource(it, feature.count, feature.count) }
                ?: stringResource(feature.text)
            Text(
                text = label,
                color = if (feature.mark == SecurityFeatureMark.OFF) {
                    ElementTheme.colors.textSecondary
                } else {
                    ElementTheme.colors.textPrimary
                },
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            // Only ALWAYS, BY_DEFAULT and OPTION get a caption under the label; INFO and OFF show
            // the label alone. The when covers every mark, so a new mark needs a branch here
            // before it compiles.
            val markText = when (feature.mark) {
                SecurityFeatureMark.ALWAYS -> R.string.teamchat_security_level_mark_always
                SecurityFeatureMark.BY_DEFAULT -> R.string.teamchat_security_level_mark_default
                SecurityFeatureMark.OPTION -> R.string.teamchat_security_level_mark_option
                SecurityFeatureMark.INFO, SecurityFeatureMark.OFF -> null
            }
            if (markText != null) {
                Text(
                    text = stringResource(markText),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
        }
    }
}

/**
 * Maps a mark to an icon and a tint. ALWAYS and BY_DEFAULT give a filled check in the success
 * tone. OPTION and INFO give a plain check in the secondary icon colour. OFF gives a cross in the
 * tertiary colour. contentDescription is null, so accessibility services skip the icon.
 */
@Composable
fun SecurityMarkIcon(
    mark: SecurityFeatureMark,
    modifier: Modifier,
) {
    val (icon, tint) = when (mark) {
        SecurityFeatureMark.ALWAYS,
        SecurityFeatureMark.BY_DEFAULT,
        -> ImageVector.vectorResource(R.drawable.ic_compound_check_circle_solid) to
            TeamChatTone.Success.contentColor
        SecurityFeatureMark.OPTION,
        SecurityFeatureMark.INFO,
        -> ImageVector.vectorResource(R.drawable.ic_compound_check) to
            ElementTheme.colors.iconSecondary
        SecurityFeatureMark.OFF -> ImageVector.vectorResource(R.drawable.ic_compound_close) to
            ElementTheme.colors.iconTertiary
    }
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * Content of one comparison cell. A value, when present, is shown as single-line text; otherwise
 * an on/off icon is drawn.
 */
@Composable
fun ComparisonCell(
    feature: SecurityFeature,
) {
    val value = feature.value
    if (value != null) {
        // Minutes uses a plain format string while Days goes through plurals. Any other value
        // subtype fails with error() during composition.
        val text = when (value) {
            is `SecurityFeatureValue$Minutes` -> stringResource(R.string.teamchat_security_level_value_minutes, value.minutes)
            is `SecurityFeatureValue$Days` -> pluralStringResource(R.plurals.teamchat_security_level_value_days, value.days, value.days)
            is `SecurityFeatureValue$Text` -> stringResource(value.text)
            else -> error("Unknown value $value")
        }
        Text(
            text = text,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = ElementTheme.typography.fontBodySmMedium,
        )
        // The early return keeps a value cell from also drawing an icon.
        return
    }
    // Same on/off rule as the comparison filter: only ALWAYS and BY_DEFAULT count as on. So OPTION
    // and INFO cells show the same cross as OFF, whereas SecurityMarkIcon gives them a plain
    // check.
    val active = feature.mark == SecurityFeatureMark.ALWAYS ||
        feature.mark == SecurityFeatureMark.BY_DEFAULT
    val icon = if (active) {
        ImageVector.vectorResource(R.drawable.ic_compound_check_circle_solid)
    } else {
        ImageVector.vectorResource(R.drawable.ic_compound_close)
    }
    val tint = if (active) {
        TeamChatTone.Success.contentColor
    } else {
        ElementTheme.colors.iconTertiary
    }
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = tint,
    )
}

/**
 * Bar meter with one bar per level entry. The level enum has exactly three entries, so three bars
 * are drawn, 8, 12 and 16dp tall (8dp + index × 4dp), bottom-aligned so they rise from left to
 * right. Bars up to and including the level's ordinal use the success tone. For ordinal 1, the
 * first two are filled and the third stays at 14% alpha of the primary text colour.
 */
@Composable
fun StrengthMeter(level: TeamChatSecurityLevel.Level) {
    val active = TeamChatTone.Success.contentColor
    val idle = ElementTheme.colors.textPrimary.copy(alpha = 0.14f)
    Row(
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom,
        modifier = Modifier.padding(top = 2.dp),
    ) {
        repeat(TeamChatSecurityLevel.Level.entries.size) { index ->
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(8.dp + index * 4.dp)
                    .clip(CircleShape)
                    .background(if (index <= level.ordinal) active else idle),
            )
        }
    }
}

/**
 * Wraps the screen guards items in a grouped section with a title and footer; clicks are passed
 * straight to onClick.
 */
@Composable
fun TeamChatScreenGuardsSection(
    state: TeamChatScreenGuardsState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatGroupedSection(
        modifier = modifier,
        title = stringResource(R.string.teamchat_screen_guards_title),
        footer = stringResource(R.string.teamchat_screen_guards_footer),
    ) {
        TeamChatScreenGuardsItems(state = state, onClick = onClick)
    }
}

/**
 * Watermark toggle in a grouped section without a title. The footer is shown only when
 * state.watermarkForced is true, and is null otherwise.
 */
@Composable
fun WatermarkSection(state: TeamChatSecurityLevelState) {
    TeamChatGroupedSection(
        footer = if (state.watermarkForced) {
            stringResource(R.string.teamchat_security_level_watermark_forced)
        } else {
            null
        },
    ) {
        WatermarkItem(state = state)
    }
}

/**
 * Shows the dialog for a pending security prompt, or nothing when prompt is null. onResult(true)
 * means the user confirmed and onResult(false) that they dismissed. This composable keeps no
 * state, so the dialog stays on screen as long as the caller keeps passing a prompt.
 */
@Composable
fun TeamChatSecurityPromptView(
    prompt: TeamChatSecurityPrompts.Prompt?,
    onResult: (Boolean) -> Unit,
) {
    // The url and fileName go through filterDirectionOverrides before they are formatted into the
    // dialog text. OpenLink and HandOutFile offer a submit button that reports true. LinkNotSecure
    // is an alert that only reports false, through onDismiss.
    when (prompt) {
        null -> Unit
        is TeamChatSecurityPrompts.Prompt.OpenLink -> ConfirmationDialog(
            title = stringResource(R.string.teamchat_security_prompt_link_title),
            content = stringResource(
                R.string.teamchat_security_prompt_link_content,
                prompt.url.filterDirectionOverrides(),
            ),
            submitText = stringResource(R.string.teamchat_security_prompt_link_open),
            onSubmitClick = { onResult(true) },
            onDismiss = { onResult(false) },
        )
        is TeamChatSecurityPrompts.Prompt.LinkNotSecure -> AlertDialog(
            title = stringResource(R.string.teamchat_security_prompt_link_not_secure_title),
            content = stringResource(
                R.string.teamchat_security_prompt_link_not_secure_content,
                prompt.url.filterDirectionOverrides(),
            ),
            confirmText = stringResource(R.string.action_ok),
            onDismiss = { onResult(false) },
        )
        is TeamChatSecurityPrompts.Prompt.HandOutFile -> ConfirmationDialog(
            title = stringResource(R.string.teamchat_security_prompt_file_title),
            content = stringResource(
                R.string.teamchat_security_prompt_file_content,
                prompt.fileName.filterDirectionOverrides(),
            ),
            submitText = stringResource(R.string.action_continue),
            onSubmitClick = { onResult(true) },
            onDismiss = { onResult(false) },
        )
    }
}

/**
 * Builds the feature list for a level from its policy, as five groups in fixed order: screen,
 * media, notifications, lock and other. Every branch produces a feature for each key whatever the
 * policy says; only marks, texts and values change. That is what lets the comparison line the
 * levels up by index.
 */
fun featureGroups(level: TeamChatSecurityLevel.Level): List<SecurityFeatureGroup> {
    val policy = level.policy
    val sessionTimeoutDefault = policy.sessionTimeoutDefault
    val showsNotificationContent = policy.showsNotificationContent

    // SCREENSHOT_ALERTS and PRIVACY_BLUR have fixed marks. Each other screen feature switches
    // between two marks on a single policy flag.
    val screen = listOf(
        SecurityFeature(
            key = SecurityFeatureKey.SCREENSHOTS,
            text = R.string.teamchat_security_level_detail_no_screenshots,
            mark = if (policy.blocksScreenshots) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.OFF,
            shortName = R.string.teamchat_security_level_compare_screenshots,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.SCREENSHOT_ALERTS,
            text = R.string.teamchat_security_level_feature_screenshot_alerts,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_screenshot_alerts,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.WATERMARK,
            text = R.string.teamchat_security_level_feature_watermark,
            mark = if (policy.forcesWatermark) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_security_level_compare_watermark,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.INCOGNITO_KEYBOARD,
            text = R.string.teamchat_security_level_detail_incognito_keyboard,
            mark = if (policy.usesIncognitoKeyboard) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.OFF,
            shortName = R.string.teamchat_security_level_compare_keyboard,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.SHUFFLED_KEYPAD,
            text = R.string.teamchat_security_level_feature_shuffled_keypad,
            mark = if (policy.shufflesPinKeypadByDefault) SecurityFeatureMark.BY_DEFAULT else SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_security_level_compare_keypad,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.PRIVACY_BLUR,
            text = R.string.teamchat_privacy_blur_subtitle,
            mark = SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_privacy_blur_title,
        ),
    )

    // Branches follow the declaration order of the policy's document handling values.
    val files = when (policy.documentsFromOthers.ordinal) {
        // All three branches carry the ALWAYS mark, so the comparison row differs between levels
        // only through its text value. An ordinal above 2 reaches the else branch and throws
        // NoWhenBranchMatchedException.
        0 -> SecurityFeature(
            key = SecurityFeatureKey.FILES_FROM_OTHERS,
            text = R.string.teamchat_security_level_feature_files_open_with,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_files,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_files_ask),
        )
        1 -> SecurityFeature(
            key = SecurityFeatureKey.FILES_FROM_OTHERS,
            text = R.string.teamchat_security_level_detail_files_warning,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_files,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_files_warn),
        )
        2 -> SecurityFeature(
            key = SecurityFeatureKey.FILES_FROM_OTHERS,
            text = R.string.teamchat_security_level_detail_files_stay,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_files,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_files_in_app),
        )
        else -> throw NoWhenBranchMatchedException()
    }

    // Branches follow the declaration order of the policy's link handling values.
    val links = when (policy.links.ordinal) {
        // Only the first link mode uses INFO; the others are ALWAYS. Every branch has a text
        // value, so the comparison cell always shows text. An ordinal above 2 throws
        // NoWhenBranchMatchedException.
        0 -> SecurityFeature(
            key = SecurityFeatureKey.LINKS,
            text = R.string.teamchat_security_level_detail_links_open,
            mark = SecurityFeatureMark.INFO,
            shortName = R.string.teamchat_security_level_compare_links,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_links_open),
        )
        1 -> SecurityFeature(
            key = SecurityFeatureKey.LINKS,
            text = R.string.teamchat_security_level_detail_links_ask,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_links,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_links_ask),
        )
        2 -> SecurityFeature(
            key = SecurityFeatureKey.LINKS,
            text = R.string.teamchat_security_level_detail_secure_links_only,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_links,
            value = `SecurityFeatureValue$Text`(R.string.teamchat_security_level_value_links_https),
        )
        else -> throw NoWhenBranchMatchedException()
    }

    // Read into a local so that the null check smart-casts it for the else branch.
    val clearsCopiedTextAfter = policy.clearsCopiedTextAfter
    val clipboard = if (clearsCopiedTextAfter == null) {
        SecurityFeature(
            key = SecurityFeatureKey.CLIPBOARD,
            text = R.string.teamchat_security_level_feature_clipboard,
            mark = SecurityFeatureMark.OFF,
            shortName = R.string.teamchat_security_level_compare_clipboard,
        )
    } else {
        // The duration is cut down to whole minutes and raised to at least 1, so 30 seconds shows
        // as 1 minute and 150 seconds as 2. The same number feeds both the plural label and the
        // comparison value.
        val minutes = clearsCopiedTextAfter.toLong(DurationUnit.MINUTES).toInt().coerceAtLeast(1)
        SecurityFeature(
            key = SecurityFeatureKey.CLIPBOARD,
            text = R.string.teamchat_security_level_feature_clipboard,
            mark = SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_clipboard,
            plural = R.plurals.teamchat_security_level_feature_clipboard_minutes,
            count = minutes,
            value = `SecurityFeatureValue$Minutes`(minutes),
        )
    }

    // Photo and video features invert their flags: allowing auto-download gives OPTION, forbidding
    // it gives ALWAYS. files, links and clipboard follow in the same group.
    val media = listOf(
        SecurityFeature(
            key = SecurityFeatureKey.PHOTOS_TAP,
            text = R.string.teamchat_security_level_feature_photos_tap,
            mark = if (policy.allowsAutoDownloadPhotos) SecurityFeatureMark.OPTION else SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_photos,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.VIDEOS_TAP,
            text = R.string.teamchat_security_level_detail_videos_tap,
            mark = if (policy.allowsAutoDownloadVideos) SecurityFeatureMark.OPTION else SecurityFeatureMark.ALWAYS,
            shortName = R.string.teamchat_security_level_compare_videos,
        ),
        files,
        links,
        clipboard,
    )

    // The hidden-content feature is ALWAYS when notification content is not shown. Photos count as
    // withheld unless both the photo flag and notification content are on. With content hidden,
    // the photo flag is ignored and the mark is ALWAYS.
    val notifications = listOf(
        SecurityFeature(
            key = SecurityFeatureKey.NOTIFICATION_CONTENT,
            text = R.string.teamchat_security_level_detail_notifications_hidden,
            mark = if (!showsNotificationContent) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.OFF,
            shortName = R.string.teamchat_security_level_compare_notifications,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.NOTIFICATION_PHOTOS,
            text = R.string.teamchat_security_level_detail_no_notification_photos,
            mark = if (policy.showsPhotosInNotifications && showsNotificationContent) {
                SecurityFeatureMark.OFF
            } else {
                SecurityFeatureMark.ALWAYS
            },
            shortName = R.string.teamchat_security_level_compare_notification_photos,
        ),
    )

    // A value above 0 gives BY_DEFAULT with the minutes plural and a Minutes value. 0 or less
    // falls back to the plain off text, OPTION and no value, so the comparison cell shows a cross.
    // count is set either way but is only read when plural is set.
    val lockMinutes = policy.inactivityLockDefaultMinutes
    // days comes from the default timeout and fills both the sign-out plural and its Days value.
    // SIGN_OUT is ALWAYS only when the longest timeout equals this default. For example, a 7-day
    // default with a 30-day longest shows 7 days marked BY_DEFAULT.
    val days = sessionTimeoutDefault.days
    val lock = listOf(
        SecurityFeature(
            key = SecurityFeatureKey.INACTIVITY_LOCK,
            text = R.string.teamchat_security_level_feature_inactivity_lock_off,
            mark = if (lockMinutes > 0) SecurityFeatureMark.BY_DEFAULT else SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_security_level_compare_lock,
            plural = if (lockMinutes > 0) R.plurals.teamchat_security_level_feature_inactivity_lock else null,
            count = lockMinutes,
            value = if (lockMinutes > 0) `SecurityFeatureValue$Minutes`(lockMinutes) else null,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.CLEAR_ON_LEAVE,
            text = R.string.teamchat_security_level_feature_clear_on_leave,
            mark = if (policy.clearsMediaOnLeave) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_security_level_compare_clear,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.SIGN_OUT,
            text = R.string.teamchat_security_level_compare_sign_out,
            mark = if (policy.sessionTimeoutLongest == sessionTimeoutDefault) {
                SecurityFeatureMark.ALWAYS
            } else {
                SecurityFeatureMark.BY_DEFAULT
            },
            shortName = R.string.teamchat_security_level_compare_sign_out,
            plural = R.plurals.teamchat_security_level_feature_sign_out,
            count = days,
            value = `SecurityFeatureValue$Days`(days),
        ),
        SecurityFeature(
            key = SecurityFeatureKey.ERASE,
            text = R.string.teamchat_security_level_feature_erase,
            mark = SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_security_level_compare_erase,
        ),
        SecurityFeature(
            key = SecurityFeatureKey.FACE_DOWN_LOCK,
            text = R.string.teamchat_face_down_lock_subtitle,
            mark = SecurityFeatureMark.OPTION,
            shortName = R.string.teamchat_face_down_lock_title,
        ),
    )

    // The three conditional features swap both text and mark, but each branch keeps the same key
    // and short name. The permissive branch is INFO in each case, and the other is ALWAYS, or
    // BY_DEFAULT for reports without logs.
    val other = listOf(
        SecurityFeature(
            key = SecurityFeatureKey.NO_VPN_WARNING,
            text = R.string.teamchat_security_level_feature_vpn,
            mark = if (policy.forcesNoVpnWarning) SecurityFeatureMark.ALWAYS else SecurityFeatureMark.BY_DEFAULT,
            shortName = R.string.teamchat_security_level_compare_vpn,
        ),
        if (policy.refusesUnsafePhone) {
            SecurityFeature(
                key = SecurityFeatureKey.UNSAFE_PHONE,
                text = R.string.teamchat_security_level_feature_unsafe_phone_refused,
                mark = SecurityFeatureMark.ALWAYS,
                shortName = R.string.teamchat_security_level_compare_unsafe_phone,
            )
        } else {
            SecurityFeature(
                key = SecurityFeatureKey.UNSAFE_PHONE,
                text = R.string.teamchat_security_level_feature_unsafe_phone_warned,
                mark = SecurityFeatureMark.INFO,
                shortName = R.string.teamchat_security_level_compare_unsafe_phone,
            )
        },
        if (policy.allowsTranslationPackDownload) {
            SecurityFeature(
                key = SecurityFeatureKey.TRANSLATION_PACKS,
                text = R.string.teamchat_security_level_feature_translation_download,
                mark = SecurityFeatureMark.INFO,
                shortName = R.string.teamchat_security_level_compare_translation,
            )
        } else {
            SecurityFeature(
                key = SecurityFeatureKey.TRANSLATION_PACKS,
                text = R.string.teamchat_security_level_feature_translation_no_download,
                mark = SecurityFeatureMark.ALWAYS,
                shortName = R.string.teamchat_security_level_compare_translation,
            )
        },
        if (policy.includesLogsInReportsByDefault) {
            SecurityFeature(
                key = SecurityFeatureKey.REPORT_LOGS,
                text = R.string.teamchat_security_level_feature_reports_logs,
                mark = SecurityFeatureMark.INFO,
                shortName = R.string.teamchat_security_level_compare_reports,
            )
        } else {
            SecurityFeature(
                key = SecurityFeatureKey.REPORT_LOGS,
                text = R.string.teamchat_security_level_feature_reports_no_logs,
                mark = SecurityFeatureMark.BY_DEFAULT,
                shortName = R.string.teamchat_security_level_compare_reports,
            )
        },
    )

    // This group order sets both the order of the detail sections and the positions the comparison
    // table relies on to line levels up.
    return listOf(
        SecurityFeatureGroup(SecurityFeatureGroupKey.SCREEN, screen),
        SecurityFeatureGroup(SecurityFeatureGroupKey.MEDIA, media),
        SecurityFeatureGroup(SecurityFeatureGroupKey.NOTIFICATIONS, notifications),
        SecurityFeatureGroup(SecurityFeatureGroupKey.LOCK, lock),
        SecurityFeatureGroup(SecurityFeatureGroupKey.OTHER, other),
    )
}

/**
 * Title string per level. The when has no else, so it names every entry, and a new level must be
 * added here before it compiles.
 */
fun titleRes(level: TeamChatSecurityLevel.Level) = when (level) {
    TeamChatSecurityLevel.Level.STANDARD -> R.string.teamchat_security_level_standard
    TeamChatSecurityLevel.Level.SAFER -> R.string.teamchat_security_level_safer
    TeamChatSecurityLevel.Level.SAFEST -> R.string.teamchat_security_level_safest
}
