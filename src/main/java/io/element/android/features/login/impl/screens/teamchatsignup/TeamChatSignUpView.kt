/*
 * Renders a three-step sign-up flow (code, username, then name and password) from a single
 * TeamChatSignUpState and reports every edit and submit back through state.eventSink.
 * TeamChatSignUpView chooses the step body and the footer button from state.step. The body
 * crossfades through AnimatedContent, while the button switches at once. An error dialog appears
 * whenever state.error is set and sends ClearError when confirmed. While isCreating is true, back
 * navigation is withheld and the detail fields are disabled. The file also holds username checking
 * and cleanup helpers, plus a password field and strength meter that can be reused.
 */
package io.element.android.features.login.impl.screens.teamchatsignup

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPasswordMeter
import io.element.android.libraries.designsystem.teamchat.TeamChatPasswordMeterIssue
import io.element.android.libraries.designsystem.teamchat.TeamChatPasswordMeterLevel
import io.element.android.libraries.designsystem.teamchat.TeamChatPill
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.teamchat.TeamChatPasswordStrength
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * 3 to 32 characters of a-z, 0-9, '.', '_' or '-', starting with a letter or digit.
 */
fun isValidUsername(username: String): Boolean {
    // The length test comes first, so first() is never reached on an empty string.
    // first().isLetterOrDigit() on its own would accept any Unicode letter, but the all() check
    // limits every character to a-z, 0-9 and "._-". In effect the first character must be a
    // lowercase ASCII letter or digit. Examples: "ab" fails on length, ".abc" fails on its first
    // character, and "Abc" fails because uppercase is outside the allowed set.
    return username.length in 3..32 &&
        username.first().isLetterOrDigit() &&
        username.all { it in 'a'..'z' || it in '0'..'9' || it in "._-" }
}

/**
 * Cleans up as the user types: lowercase, spaces→dots, and anything we don't allow is dropped.
 */
fun normalizeUsername(input: String): String {
    // The order of steps matters. Trim runs before removePrefix so " @x" loses its "@". Lowercase
    // runs before filter so capitals are kept rather than dropped. Spaces become dots before
    // filter would strip them. Example: "  @John Smith! " becomes "@John Smith!", then "John
    // Smith!", then "john smith!", then "john.smith!", then "john.smith". Only one leading "@" is
    // removed. The result can still fail isValidUsername, for instance "ab" or ".x".
    return input.trim()
        .removePrefix("@")
        .lowercase()
        .replace(' ', '.')
        .filter { it in 'a'..'z' || it in '0'..'9' || it in "._-" }
        .take(32)
}

@Composable
fun TeamChatSignUpView(
    state: TeamChatSignUpState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Passed down so each footer button can drop focus, and with it the keyboard, before it sends
    // its submit event.
    val focusManager = LocalFocusManager.current
    // Back is disabled while the account is being created.
    val isLocked = state.isCreating
    // When not locked, system back is routed to onBack. While creating, this handler stops
    // intercepting back.
    BackHandler(enabled = !isLocked) { onBack() }

    // Both slots key off state.step. The content slot hands AnimatedContent's own step value to
    // CodeOrStepContent, so the outgoing step keeps drawing its own fields while it fades out. The
    // footer reads state.step directly and therefore switches to the new button at once. Passing
    // null for onBack while locked matches the BackHandler above.
    TeamChatPage(
        modifier = modifier,
        onBack = if (isLocked) null else onBack,
        footer = {
            SignUpActions(state = state, focusManager = focusManager)
        },
        content = {
            AnimatedContent(
                targetState = state.step,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "TeamChatSignUpStep",
            ) { step ->
                CodeOrStepContent(step = step, state = state)
            }
        },
    )
    // The dialog is composed after the page, so it draws over it. It stays up until the handler
    // clears state.error in response to ClearError. The when covers all three error values, so a
    // new TeamChatSignUpError needs its own message here.
    state.error?.let { error ->
        ErrorDialog(
            content = when (error) {
                TeamChatSignUpError.Network -> stringResource(R.string.teamchat_signup_error_network)
                TeamChatSignUpError.PasswordTooShort -> stringResource(R.string.teamchat_signup_password_too_short)
                TeamChatSignUpError.Other -> stringResource(R.string.teamchat_signup_error_other)
            },
            onSubmit = { state.eventSink.invoke(TeamChatSignUpEvent.ClearError) },
        )
    }
}

@Composable
private fun CodeOrStepContent(
    step: TeamChatSignUpStep,
    state: TeamChatSignUpState,
) {
    // Branches on the step argument rather than state.step. During a transition the fading-out
    // copy therefore still renders the earlier step.
    when (step) {
        TeamChatSignUpStep.Code -> CodeStep(state = state)
        TeamChatSignUpStep.Username -> UsernameStep(state = state)
        TeamChatSignUpStep.Details -> DetailsStep(state = state)
    }
}

@Composable
private fun SignUpActions(
    state: TeamChatSignUpState,
    focusManager: FocusManager,
) {
    // Every branch clears focus before sending its event, so the keyboard closes first. The
    // enabled flags come straight from the state. Only the Details button also shows progress,
    // tied to isCreating.
    when (state.step) {
        TeamChatSignUpStep.Code -> Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = {
                focusManager.clearFocus(force = true)
                state.eventSink.invoke(TeamChatSignUpEvent.SubmitCode)
            },
            enabled = state.canSubmitCode,
            modifier = Modifier.fillMaxWidth(),
        )
        TeamChatSignUpStep.Username -> Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = {
                focusManager.clearFocus(force = true)
                state.eventSink.invoke(TeamChatSignUpEvent.SubmitUsername)
            },
            enabled = state.canSubmitUsername,
            modifier = Modifier.fillMaxWidth(),
        )
        TeamChatSignUpStep.Details -> Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = {
                focusManager.clearFocus(force = true)
                state.eventSink.invoke(TeamChatSignUpEvent.CreateAccount)
            },
            enabled = state.canCreateAccount,
            showProgress = state.isCreating,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun StepHeader(
    step: Int,
    title: String,
    subtitle: String,
    icon: ImageVector,
) {
    // The step number is 1-based and controls how many segments StepIndicator fills.
    StepIndicator(step = step)
    TeamChatHeroHeader(
        title = title,
        subtitle = subtitle,
        icon = icon,
        modifier = Modifier.padding(bottom = 24.dp),
    )
}

/**
 * How far along the three sign-up steps the user is, also announced to screen readers.
 */
@Composable
private fun StepIndicator(step: Int) {
    // The total of 3 is written here and again in the repeat below. Both must match the number of
    // TeamChatSignUpStep values if a step is added.
    val label = stringResource(R.string.teamchat_signup_step, step, 3)
    Row(
        modifier = Modifier.semantics(mergeDescendants = false) {
            contentDescription = label
        },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Segments up to and including the current step are filled, and only the current one is
        // wider. Example for step = 2: index 0 is filled at 16dp, index 1 is filled at 28dp, and
        // index 2 is dimmed at 16dp.
        repeat(times = 3) { index ->
            val completed = (index + 1) <= step
            // Animates the colour toward its new target when the step changes, so segments fade in
            // and out instead of jumping.
            val colour by animateColorAsState(
                targetValue = if (completed) {
                    ElementTheme.colors.teamChatAccent
                } else {
                    ElementTheme.colors.textSecondary.copy(alpha = 0.25f)
                },
                animationSpec = TeamChatMotion.standard(),
                label = "StepColor",
            )
            Box(
                modifier = Modifier
                    .width(if ((index + 1) == step) 28.dp else 16.dp)
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(colour),
            )
        }
    }
}

@Composable
private fun CodeStep(state: TeamChatSignUpState) {
    val focusManager = LocalFocusManager.current
    StepHeader(
        step = 1,
        title = stringResource(R.string.teamchat_signup_code_title),
        subtitle = stringResource(R.string.teamchat_signup_code_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
    )
    // Any dash the user types is still passed to SetCode. Once state.code comes back with it, the
    // value expression strips it again. Example: state.code "ABCD-1234" is edited as "ABCD1234".
    TeamChatTextField(
        // Dashes are left out of the value; SetupCodeDashTransformation shows them.
        value = state.code.replace("-", ""),
        onValueChange = { state.eventSink.invoke(TeamChatSignUpEvent.SetCode(it)) },
        modifier = Modifier.fillMaxWidth(),
        label = stringResource(R.string.teamchat_signup_code_label),
        supportingText = if (state.codeStatus == CodeStatus.Invalid) {
            // The supporting text and the red validity both depend only on CodeStatus.Invalid.
            // Every other status shows no message and a neutral field.
            stringResource(R.string.teamchat_signup_code_invalid)
        } else {
            null
        },
        placeholder = "ABCD-1234",
        validity = if (state.codeStatus == CodeStatus.Invalid) TextFieldValidity.Invalid else TextFieldValidity.None,
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Characters,
            imeAction = ImeAction.Done,
            keyboardType = KeyboardType.Ascii,
            autoCorrectEnabled = false,
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus(force = true)
                if (state.canSubmitCode) state.eventSink.invoke(TeamChatSignUpEvent.SubmitCode)
            },
        ),
        visualTransformation = SetupCodeDashTransformation.INSTANCE,
    )
}

@Composable
private fun UsernameStep(state: TeamChatSignUpState) {
    val focusManager = LocalFocusManager.current
    StepHeader(
        step = 2,
        title = stringResource(R.string.teamchat_signup_username_title),
        subtitle = stringResource(R.string.teamchat_signup_username_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_user_profile_solid),
    )
    // Read once so the supporting-text and validity choices below both work from the same status
    // value.
    val usernameStatus = state.usernameStatus
    TeamChatTextField(
        value = state.username,
        onValueChange = { state.eventSink.invoke(TeamChatSignUpEvent.SetUsername(it)) },
        modifier = Modifier.fillMaxWidth(),
        label = stringResource(R.string.teamchat_signup_username_label),
        supportingText = when (usernameStatus) {
            UsernameStatus.Checking -> stringResource(R.string.teamchat_signup_username_checking)
            UsernameStatus.Available -> stringResource(R.string.teamchat_signup_username_available)
            UsernameStatus.Taken -> stringResource(R.string.teamchat_signup_username_taken)
            // Invalid and Unknown share the rules hint. Invalid input is marked by the red
            // validity below rather than by a different message.
            UsernameStatus.Invalid, UsernameStatus.Unknown -> stringResource(R.string.teamchat_signup_username_rules)
        },
        leadingIcon = {
            Text(
                text = "@",
                color = ElementTheme.colors.textSecondary,
            )
        },
        validity = when (usernameStatus) {
            UsernameStatus.Available -> TextFieldValidity.Valid
            UsernameStatus.Taken, UsernameStatus.Invalid -> TextFieldValidity.Invalid
            // Neither Checking nor Unknown marks the field, so it stays neutral while availability
            // is still open.
            UsernameStatus.Checking, UsernameStatus.Unknown -> TextFieldValidity.None
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            imeAction = ImeAction.Done,
            keyboardType = KeyboardType.Ascii,
            autoCorrectEnabled = false,
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus(force = true)
                if (state.canSubmitUsername) state.eventSink.invoke(TeamChatSignUpEvent.SubmitUsername)
            },
        ),
    )
    // The heading and the pills appear only when there is at least one suggestion. An empty list
    // leaves the field alone under the header.
    if (state.suggestions.isNotEmpty()) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.teamchat_signup_username_suggestions),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
        )
        Spacer(Modifier.height(8.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each pill shows "@" in front, but it sends the bare suggestion through SetUsername,
            // the same event that typing sends. clip comes before clickable so the touch ripple
            // stays inside the pill's circle.
            state.suggestions.forEach { suggestion ->
                TeamChatPill(
                    text = "@$suggestion",
                    tone = TeamChatTone.Accent,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(role = Role.Button) {
                            state.eventSink.invoke(TeamChatSignUpEvent.SetUsername(suggestion))
                        },
                )
            }
        }
    }
}

@Composable
private fun DetailsStep(state: TeamChatSignUpState) {
    val focusManager = LocalFocusManager.current
    val username = state.username
    val displayNameProblem = state.displayNameProblem
    val creating = state.isCreating
    // Echoes the username chosen in the previous step, with "@" added, in the subtitle.
    StepHeader(
        step = 3,
        title = stringResource(R.string.teamchat_signup_details_title),
        subtitle = stringResource(R.string.teamchat_signup_details_subtitle, "@${username}"),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
    )

    // Newlines are removed before SetDisplayName, so text pasted with line breaks reaches the
    // state as a single line. The field is disabled while the account is being created.
    TeamChatTextField(
        value = state.displayName,
        onValueChange = { state.eventSink.invoke(TeamChatSignUpEvent.SetDisplayName(it.replace("\n", ""))) },
        modifier = Modifier.fillMaxWidth(),
        label = stringResource(R.string.teamchat_signup_name_label),
        supportingText = when (displayNameProblem) {
            // The 64 is only the number shown in the message. This composable does no length
            // check; it just shows whichever problem the state reports.
            TeamChatDisplayNames.Problem.TOO_LONG -> stringResource(R.string.teamchat_signup_name_too_long, 64)
            TeamChatDisplayNames.Problem.HIDDEN_CHARACTERS -> stringResource(R.string.teamchat_signup_name_hidden_characters)
            // The else branch covers null (no problem) and any other Problem value, both of which
            // show the help text. Validity is still Invalid for any non-null problem.
            TeamChatDisplayNames.Problem.RESERVED -> stringResource(R.string.teamchat_signup_name_reserved)
            else -> stringResource(R.string.teamchat_signup_name_help)
        },
        validity = if (displayNameProblem != null) TextFieldValidity.Invalid else TextFieldValidity.None,
        singleLine = true,
        enabled = creating.not(),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            imeAction = ImeAction.Next,
        ),
    )
    Spacer(Modifier.height(16.dp))

    // The hint shows the too-short message when isPasswordTooShort is set. Otherwise it shows help
    // text with 10 as its format argument. The same flag turns the field red.
    SignUpPasswordField(
        value = state.password,
        label = stringResource(R.string.teamchat_signup_password_label),
        supportingText = if (state.isPasswordTooShort) {
            stringResource(R.string.teamchat_signup_password_too_short)
        } else {
            stringResource(R.string.teamchat_signup_password_help, 10)
        },
        onValueChange = { state.eventSink.invoke(TeamChatSignUpEvent.SetPassword(it)) },
        imeAction = ImeAction.Next,
        enabled = creating.not(),
        isError = state.isPasswordTooShort,
    )
    // The meter appears only once a strength result exists. A null passwordStrength hides it
    // together with its spacer.
    state.passwordStrength?.let { result ->
        Spacer(Modifier.height(8.dp))
        SignUpPasswordMeter(result = result)
    }
    Spacer(Modifier.height(16.dp))
    // Here the IME action is Done, so its onDone handler is what runs from the keyboard. The
    // password field above uses Next and keeps the default empty onDone.
    SignUpPasswordField(
        value = state.confirmation,
        label = stringResource(R.string.teamchat_signup_confirm_label),
        supportingText = if (state.isConfirmationDifferent) {
            stringResource(R.string.teamchat_signup_confirm_different)
        } else {
            null
        },
        // Done on the last field creates the account when it can.
        onDone = {
            focusManager.clearFocus(force = true)
            if (state.canCreateAccount) state.eventSink.invoke(TeamChatSignUpEvent.CreateAccount)
        },
        onValueChange = { state.eventSink.invoke(TeamChatSignUpEvent.SetConfirmation(it)) },
        imeAction = ImeAction.Done,
        enabled = creating.not(),
        isError = state.isConfirmationDifferent,
    )
}

/**
 * A password field with a show/hide toggle.
 */
@Composable
@JvmName("SignUpPasswordField_E4L9jrI")
fun SignUpPasswordField(
    value: String,
    label: String,
    enabled: Boolean,
    supportingText: String?,
    isError: Boolean,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit = {},
) {
    // The show/hide flag is remembered locally and is not kept in the sign-up state. Each field
    // toggles on its own, and the flag resets to hidden whenever the field leaves composition.
    var visible by remember { mutableStateOf(false) }
    // Only onDone is wired into KeyboardActions. Callers that pass ImeAction.Next rely on the text
    // field's default handling to move focus onward.
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        supportingText = supportingText,
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows VisibilityOff while the password is shown and VisibilityOn while
                // it is hidden, so it depicts what a tap will do. It has no content description.
                Icon(
                    imageVector = if (visible) CompoundIcons.VisibilityOff() else CompoundIcons.VisibilityOn(),
                    contentDescription = null,
                )
            }
        },
        validity = if (isError) TextFieldValidity.Invalid else TextFieldValidity.None,
        singleLine = true,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        enabled = enabled,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
    )
}

/**
 * Maps a password strength result onto the meter's level and issue.
 */
@Composable
fun SignUpPasswordMeter(result: TeamChatPasswordStrength.Result) {
    // The strength level maps one to one onto the meter levels. TooShort is not passed as an
    // issue. It is reported through the separate tooShort flag instead, so the issue stays null.
    // Example: Problem.TooShort gives issue = null and tooShort = true, while Problem.Common gives
    // issue = Common and tooShort = false.
    TeamChatPasswordMeter(
        level = when (result.level) {
            TeamChatPasswordStrength.Level.Weak -> TeamChatPasswordMeterLevel.Weak
            TeamChatPasswordStrength.Level.Okay -> TeamChatPasswordMeterLevel.Okay
            TeamChatPasswordStrength.Level.Strong -> TeamChatPasswordMeterLevel.Strong
        },
        issue = when (result.problem) {
            TeamChatPasswordStrength.Problem.TooShort -> null
            TeamChatPasswordStrength.Problem.Common -> TeamChatPasswordMeterIssue.Common
            TeamChatPasswordStrength.Problem.Pattern -> TeamChatPasswordMeterIssue.Pattern
            TeamChatPasswordStrength.Problem.ContainsUsername -> TeamChatPasswordMeterIssue.ContainsUsername
            null -> null
        },
        tooShort = result.problem == TeamChatPasswordStrength.Problem.TooShort,
    )
}
