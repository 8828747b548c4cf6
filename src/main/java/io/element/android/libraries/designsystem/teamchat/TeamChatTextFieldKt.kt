/*
 * Composables for a branded text field, a full-screen update prompt, a verified badge and the
 * prompt's logo visual. TeamChatTextField hands all editing to BasicTextField and draws its frame
 * through TeamChatTextFieldDecoration in the decorationBox. It passes along the focus state it
 * collects from the same interaction source, and whether the raw value is empty. The decoration
 * turns focus and validity into an animated border, and turns validity into the icon and colour of
 * the supporting line. TeamChatUpdateRequiredContent is stateless: the caller's isUpdating drives
 * both the status text and the button's progress, and onUpdateClick goes straight to the button.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.designsystem.theme.teamChatCardBorder
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground
import io.element.android.libraries.preferences.api.store.TeamChatStyle

/**
 * Branded text field: at least 52dp tall, an accent border when
 * focused, optional label / placeholder / supporting text and leading
 * and trailing icon slots.
 */
@Suppress("ModifierMissing")
@Composable
fun TeamChatTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    supportingText: String? = null,
    placeholder: String? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    validity: TextFieldValidity = TextFieldValidity.None,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    minLines: Int = 1,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    readOnly: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
) {
    // This collects focus from the same interactionSource handed to BasicTextField below, so the
    // field's own focus events drive the border. A caller that supplies its own source can watch
    // focus from outside as well.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // When disabled, the typed text uses textDisabled. The decoration also drops the whole frame
    // to 0.6 alpha, so disabled text is dimmed twice.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = ElementTheme.typography.fontBodyLgRegular.copy(
            color = if (enabled) ElementTheme.colors.textPrimary else ElementTheme.colors.textDisabled,
        ),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(ElementTheme.colors.teamChatAccentContent),
        modifier = modifier,
        decorationBox = { innerTextField ->
            TeamChatTextFieldDecoration(
                label = label,
                supportingText = supportingText,
                placeholder = placeholder,
                isEmpty = value.isEmpty(),
                isFocused = isFocused,
                enabled = enabled,
                validity = validity,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                innerTextField = innerTextField,
            )
        },
    )
}

/**
 * This is the frame drawn around BasicTextField's inner text field. Label, icons, placeholder and
 * supporting text are laid out around the single innerTextField call. It holds no state of its own
 * and depends on the isEmpty and isFocused values passed in.
 */
@Composable
fun TeamChatTextFieldDecoration(
    label: String?,
    supportingText: String?,
    placeholder: String?,
    isEmpty: Boolean,
    isFocused: Boolean,
    enabled: Boolean,
    validity: TextFieldValidity,
    leadingIcon: @Composable (() -> Unit)?,
    trailingIcon: @Composable (() -> Unit)?,
    innerTextField: @Composable () -> Unit,
) {
    // Only Invalid changes the border; Valid styles just the supporting line.
    val isInvalid = validity == TextFieldValidity.Invalid
    val borderColor by animateColorAsState(
        targetValue = when {
            // Focus is checked before validity, so a focused invalid field shows the accent
            // border. The critical colour appears only once focus leaves the field.
            isFocused -> ElementTheme.colors.teamChatAccentContent
            isInvalid -> ElementTheme.colors.borderCriticalPrimary
            else -> ElementTheme.colors.teamChatCardBorder
        },
        animationSpec = TeamChatMotion.fast(),
        label = "TeamChatTextFieldBorder",
    )
    // Width goes to 1.5dp for focused or invalid fields, otherwise 1dp. Width and colour use the
    // same fast motion spec, so they change together.
    val borderWidth by animateDpAsState(
        targetValue = if (isFocused || isInvalid) 1.5.dp else 1.dp,
        animationSpec = TeamChatMotion.fast(),
        label = "TeamChatTextFieldBorderWidth",
    )
    // The 0.6 alpha covers everything in the column: label, frame, icons and supporting line.
    Column(modifier = Modifier.alpha(if (enabled) 1f else 0.6f)) {
        if (label != null) {
            Text(
                text = label,
                style = ElementTheme.typography.fontBodyMdMedium,
                color = ElementTheme.colors.textSecondary,
                modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
            )
        }
        // The field is at least 52dp tall. The text area sits inside 4dp of row padding plus 8dp
        // of box padding on each side, so a single line gets 24dp of vertical inset before the
        // minimum height applies.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .background(ElementTheme.colors.teamChatCardBackground, TeamChatShapes.field)
                .border(borderWidth, borderColor, TeamChatShapes.field)
                .padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 12dp spacer is added only with an icon, so a field without one has no empty gap
            // at its start.
            if (leadingIcon != null) {
                // Icons that set no tint of their own pick up iconSecondary through
                // LocalContentColor.
                CompositionLocalProvider(
                    LocalContentColor provides ElementTheme.colors.iconSecondary,
                    content = leadingIcon,
                )
                Spacer(Modifier.width(12.dp))
            }
            // weight(1f) gives the text area all width the icons leave, so the trailing icon stays
            // at the end edge.
            Box(Modifier.weight(1f).padding(vertical = 8.dp), contentAlignment = Alignment.CenterStart) {
                // The placeholder depends on the raw value, not the transformed text, and it
                // disappears with the first character typed. It sits in the same Box as the text,
                // so the two overlap instead of stacking.
                if (placeholder != null && isEmpty) {
                    Text(
                        text = placeholder,
                        style = ElementTheme.typography.fontBodyLgRegular,
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // This is drawn after the placeholder, so the cursor and text paint on top of it.
                innerTextField()
            }
            if (trailingIcon != null) {
                Spacer(Modifier.width(8.dp))
                CompositionLocalProvider(
                    LocalContentColor provides ElementTheme.colors.iconSecondary,
                    content = trailingIcon,
                )
            }
        }
        // The validity icon lives in this row, so a Valid or Invalid state shows no icon unless
        // supporting text is also given.
        if (supportingText != null) {
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.padding(horizontal = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start),
            ) {
                // None draws nothing here. The spacedBy gap then only separates items that are
                // present, so the text starts flush.
                when (validity) {
                    TextFieldValidity.None -> Unit
                    // The 1dp top padding nudges the 16dp icon down against the first line of the
                    // small body text.
                    TextFieldValidity.Invalid -> Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconCriticalPrimary,
                        modifier = Modifier.padding(top = 1.dp).size(16.dp),
                    )
                    TextFieldValidity.Valid -> Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check_circle_solid),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconSuccessPrimary,
                        modifier = Modifier.padding(top = 1.dp).size(16.dp),
                    )
                }
                // The text colour follows the same three validity cases as the icon, so the icon
                // and its message always share a tone.
                Text(
                    text = supportingText,
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = when (validity) {
                        TextFieldValidity.Invalid -> ElementTheme.colors.textCriticalPrimary
                        TextFieldValidity.Valid -> ElementTheme.colors.textSuccessPrimary
                        TextFieldValidity.None -> ElementTheme.colors.textSecondary
                    },
                )
            }
        }
    }
}

/**
 * A blocking update screen. Its content scrolls in the weighted upper column, while the primary
 * button stays pinned below it on any screen height.
 */
@Composable
fun TeamChatUpdateRequiredContent(
    title: String,
    message: String,
    buttonText: String,
    statusText: String,
    isUpdating: Boolean,
    onUpdateClick: () -> Unit,
) {
    // clickable comes before systemBarsPadding, so the tap-absorbing area covers the full box,
    // including the insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .teamChatPageBackground(ElementTheme.colors.teamChatScreenBackground)
            // Swallows taps so nothing behind this screen receives them.
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            )
            .systemBarsPadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) lets this column take all height left after the button is measured. Long
            // messages scroll here instead of pushing the button off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(40.dp))
                // The 176dp box gives fixed room around the 108dp UpdateVisual, so the title below
                // keeps the same position.
                Box(Modifier.size(176.dp), contentAlignment = Alignment.Center) {
                    UpdateVisual()
                }
                // Heading semantics mark the title as a heading for accessibility navigation.
                Text(
                    text = title,
                    style = ElementTheme.typography.fontHeadingLgBold,
                    color = ElementTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().semantics { heading() },
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = message,
                    style = ElementTheme.typography.fontBodyLgRegular,
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(20.dp))
                // The success pill shows whether or not an update is running.
                TeamChatPill(
                    stringResource(R.string.teamchat_design_update_safe),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
                    tone = TeamChatTone.Success,
                )
                // statusText appears only while isUpdating is true and animates in and out with
                // the motion specs. The caller can therefore pass a status string at all times.
                AnimatedVisibility(
                    visible = isUpdating,
                    enter = TeamChatMotion.enter(),
                    exit = TeamChatMotion.exit(),
                ) {
                    Text(
                        text = statusText,
                        style = ElementTheme.typography.fontBodyMdRegular,
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(24.dp))
            }
            // The button sits outside the scroll column, so it stays visible. It shows progress
            // for as long as isUpdating holds.
            TeamChatPrimaryButton(
                text = buttonText,
                onClick = onUpdateClick,
                modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 16.dp),
                showProgress = isUpdating,
            )
        }
    }
}

/**
 * Picks the badge from kind. Both cases carry a content description because the badge conveys
 * meaning. size is applied after the caller's modifier, so it overrides any size the caller set
 * there.
 */
@Composable
@JvmName("TeamChatVerifiedBadge_6a0pyJM")
fun TeamChatVerifiedBadge(
    kind: TeamChatVerifiedBadgeKind,
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
) {
    when (kind) {
        TeamChatVerifiedBadgeKind.Verified -> Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_verified),
            contentDescription = stringResource(R.string.teamchat_verified_badge_a11y),
            tint = if (TeamChatAppearanceState.style == TeamChatStyle.SIGNAL) {
                ElementTheme.colors.iconAccentPrimary
            } else {
                ElementTheme.colors.iconSuccessPrimary
            },
            modifier = modifier.size(size),
        )
        // Broken reuses the error glyph and critical tint of the text field's Invalid state.
        TeamChatVerifiedBadgeKind.Broken -> Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
            contentDescription = stringResource(R.string.teamchat_verified_badge_broken_a11y),
            tint = ElementTheme.colors.iconCriticalPrimary,
            modifier = modifier.size(size),
        )
    }
}

/**
 * The hero logo with a small download badge over its bottom end corner.
 */
@Composable
fun UpdateVisual() {
    // The 108dp box leaves 4dp around the centred 100dp logo. The badge is aligned to this box,
    // not to the logo.
    Box(modifier = Modifier.size(108.dp)) {
        TeamChatHeroLogo(Modifier.align(Alignment.Center), 100.dp)
        // The badge is built as clip, background, padding, clip, background. This gives a 3dp ring
        // in the screen background colour around a 34dp accent circle (40 − 2 × 3), so the badge
        // looks cut out of the logo.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset { IntOffset(4.dp.roundToPx(), 4.dp.roundToPx()) }
                .size(40.dp)
                .clip(CircleShape)
                .background(ElementTheme.colors.teamChatScreenBackground)
                .padding(3.dp)
                .clip(CircleShape)
                .background(ElementTheme.colors.teamChatAccent),
            contentAlignment = Alignment.Center,
        ) {
            // The white glyph is decorative and has no description; the screen's title and message
            // carry the meaning.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_compound_download),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
