/*
 * Builds a user profile screen in Jetpack Compose, plus a small helper that compares calendar
 * days. UserProfileView takes a UserProfileState and stacks three parts in a scrolling column: a
 * header with the avatar, name, status, user id and verification indicator; a row of quick
 * actions; and, for other users only, rows to set or remove a local nickname. Clicks go either to
 * navigation callbacks passed in by the caller or, for starting a DM and blocking, to
 * state.eventSink. The header and the nickname rows both read the nickname through
 * rememberTeamChatNickname. Writes go through LocalTeamChatNicknames.setNickname, launched in a
 * coroutine scope tied to the composition.
 */
package io.element.android.features.userprofile.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.TextFieldDialog
import io.element.android.libraries.designsystem.modifiers.niceClickable
import io.element.android.libraries.designsystem.teamchat.TeamChatCard
import io.element.android.libraries.designsystem.teamchat.TeamChatEncryptedPill
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedList
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatPill
import io.element.android.libraries.designsystem.teamchat.TeamChatQuickAction
import io.element.android.libraries.designsystem.teamchat.TeamChatQuickActions
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.teamchat.TeamChatVerifiedBadge
import io.element.android.libraries.designsystem.teamchat.TeamChatVerifiedBadgeKind
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground
import io.element.android.libraries.designsystem.utils.snackbar.rememberSnackbarHostState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.toText
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.matrix.ui.teamchat.rememberTeamChatNickname
import io.element.android.libraries.matrix.ui.teamchat.rememberTeamChatVerifiedState
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts
import io.element.android.libraries.testtags.TestTag
import io.element.android.libraries.testtags.testTag
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Wraps TextFieldDialog for entering a nickname. The title says "set" when there is no current
 * nickname and "edit" otherwise, and the display name is used both as the placeholder and inside
 * the explanatory text. Input passes validation only when it is at most 64 UTF-16 characters, so a
 * 65-character name fails and the too-long message is shown with the same 64. The validation
 * lambda is remembered so the dialog does not get a new instance on every recomposition.
 */
@Composable
fun TeamChatNicknameDialog(
    currentNickname: String?,
    displayName: String?,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    TextFieldDialog(
        title = stringResource(
            if (currentNickname == null) R.string.teamchat_nickname_set else R.string.teamchat_nickname_edit
        ),
        onSubmit = onSubmit,
        onDismissRequest = onDismiss,
        value = currentNickname,
        placeholder = displayName,
        validation = remember { { nickname: String -> nickname.length <= 64 } },
        validityMessage = stringResource(R.string.teamchat_nickname_too_long, 64),
        label = stringResource(R.string.teamchat_nickname_label),
        content = stringResource(R.string.teamchat_nickname_dialog_text, displayName.orEmpty()),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            imeAction = ImeAction.Done,
        ),
        submitText = stringResource(R.string.teamchat_nickname_save),
    )
}

/**
 * Emits one or two grouped rows for editing the nickname of userId, plus the edit dialog while it
 * is open. These rows carry no container of their own, so the caller must place them inside a
 * TeamChatGroupedList, as TeamChatNicknameSection does.
 */
@Composable
fun TeamChatNicknameRows(userId: UserId, displayName: String?) {
    // Nickname writes go through this composition-local store; the read on the next line comes
    // from rememberTeamChatNickname for the same user id.
    val nicknames = LocalTeamChatNicknames.current
    val nickname = rememberTeamChatNickname(userId)
    val coroutineScope = rememberCoroutineScope()
    // Dialog visibility uses rememberSaveable, so an open dialog stays open across configuration
    // changes such as rotation.
    val showDialog = rememberSaveable { mutableStateOf(false) }

    TeamChatGroupedRow(
        title = stringResource(
            if (nickname == null) R.string.teamchat_nickname_set else R.string.teamchat_nickname_edit
        ),
        subtitle = nickname,
        icon = ImageVector.vectorResource(R.drawable.ic_compound_edit),
        tileColor = TeamChatTileColor.Gray,
        onClick = { showDialog.value = true },
    )
    // The destructive remove row appears only when a nickname exists. Tapping it passes an empty
    // string to setNickname in a coroutine, and the dialog is not involved.
    if (nickname != null) {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_nickname_remove),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_delete),
            tileColor = TeamChatTileColor.Red,
            destructive = true,
            onClick = { coroutineScope.launch { nicknames.setNickname(userId, "") } },
        )
    }
    // The name given to the dialog skips null and blank display names. For example, a display name
    // of "  " with id "@alice:server.example" yields "@alice", and an id without that suffix is
    // used unchanged.
    if (showDialog.value) {
        // Fall back to the local part of the user id when there is no usable display name
        val name = displayName?.takeIf { !it.isBlank() } ?: userId.value.removeSuffix(":server.example")
        TeamChatNicknameDialog(
            currentNickname = nickname,
            displayName = name,
            onSubmit = { newNickname ->
                showDialog.value = false
                coroutineScope.launch { nicknames.setNickname(userId, newNickname) }
            },
            onDismiss = { showDialog.value = false },
        )
    }
}

/**
 * Puts the nickname rows in their own grouped list with the caller's modifier, so they can be
 * placed as a separate block on the profile screen.
 */
@Composable
fun TeamChatNicknameSection(userId: UserId, displayName: String?, modifier: Modifier) {
    TeamChatGroupedList(modifier) {
        TeamChatNicknameRows(userId, displayName)
    }
}

/**
 * Draws the centred profile header. The title is the nickname if one is set, otherwise userName.
 * When a nickname is shown, a second line gives the real name. Below come an optional subtitle, an
 * optional status and the user id, which can be clicked. The block under the id depends on
 * verificationState, and the header always ends with 24 dp of space.
 */
@Composable
fun UserProfileHeaderSection(
    avatarUrl: String?,
    userId: UserId,
    userName: String?,
    verificationState: UserProfileVerificationState,
    openAvatarPreview: (url: String) -> Unit,
    onUserIdClick: () -> Unit,
    onWithdrawVerificationClick: () -> Unit,
    displayedStatus: DisplayedStatus?,
    modifier: Modifier = Modifier,
    showEncryptedPill: Boolean,
    subtitle: String?,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar can only be clicked when avatarUrl is non-null. Inside the click handler,
            // let is still needed because the lambda sees the parameter as nullable.
            Avatar(
                AvatarData(userId.value, userName, avatarUrl, AvatarSize.UserHeader),
                AvatarType.User,
                Modifier
                    .clip(CircleShape)
                    .clickable(
                        enabled = avatarUrl != null,
                        onClickLabel = stringResource(R.string.action_view),
                    ) {
                        avatarUrl?.let(openAvatarPreview)
                    }
                    .testTag(TestTag("member_detail-avatar")),
                stringResource(R.string.a11y_user_avatar),
            )
        }
        // The nickname is read here as well as in the nickname rows, so the header and the
        // violation card below use the same value.
        val nickname = rememberTeamChatNickname(userId)
        val shownName = nickname ?: userName
        // If both the nickname and userName are null, the whole title block is skipped, including
        // the verification badge and the real-name line. The user id line is still shown.
        if (shownName != null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight with fill = false lets a long name shrink to leave room for the badge,
                // without stretching short names across the row.
                Text(
                    text = shownName,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .clipToBounds()
                        .semantics { heading() },
                    color = ElementTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontHeadingLgBold,
                )
                // Only the verified and violation states get a badge next to the name; every other
                // state draws nothing there.
                when (verificationState) {
                    UserProfileVerificationState.VERIFIED -> {
                        TeamChatVerifiedBadge(TeamChatVerifiedBadgeKind.Verified, size = 24.dp)
                    }
                    UserProfileVerificationState.VERIFICATION_VIOLATION -> {
                        TeamChatVerifiedBadge(TeamChatVerifiedBadgeKind.Broken, size = 24.dp)
                    }
                    else -> Unit
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // When a nickname is shown, this line gives the real name, falling back to the user id
            // without the ":server.example" suffix when userName is null.
            if (nickname != null) {
                Text(
                    text = stringResource(
                        R.string.teamchat_nickname_real_name,
                        userName ?: userId.value.removeSuffix(":server.example"),
                    ),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        if (displayedStatus != null) {
            Text(
                text = toText(displayedStatus),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyLgMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        // The user id is shown with the ":server.example" suffix removed, so "@bob:server.example"
        // displays as "@bob". Clicking it calls onUserIdClick.
        Text(
            text = userId.value.removeSuffix(":server.example"),
            modifier = Modifier.niceClickable { onUserIdClick() },
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = ElementTheme.typography.fontBodyLgRegular,
        )
        // Picks what appears under the user id. The unknown and unverified states show the
        // encrypted pill only when showEncryptedPill is true. The verified state shows a success
        // pill, and a verification violation shows a critical info card with an action.
        when (verificationState) {
            UserProfileVerificationState.UNKNOWN,
            UserProfileVerificationState.UNVERIFIED -> {
                if (showEncryptedPill) {
                    Spacer(modifier = Modifier.height(14.dp))
                    TeamChatEncryptedPill()
                }
            }
            UserProfileVerificationState.VERIFIED -> {
                Spacer(modifier = Modifier.height(14.dp))
                val verifiedState = rememberTeamChatVerifiedState(userId)
                // sinceMillis is non-null only when the contact state is
                // TeamChatVerifiedContacts.State.Verified. Any other state, or no data, falls back
                // to the plain "verified" label with no date.
                val sinceMillis = (verifiedState as? TeamChatVerifiedContacts.State.Verified)?.sinceMillis
                val label = if (sinceMillis != null) {
                    val locale = LocalConfiguration.current.locales[0]
                    // The formatted date is remembered by timestamp and locale, so it is only
                    // rebuilt when either changes. It uses the medium date style of the
                    // configuration's first locale.
                    val date = remember(sinceMillis, locale) {
                        DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(Date(sinceMillis))
                    }
                    stringResource(R.string.teamchat_profile_verify_verified_on, date)
                } else {
                    stringResource(R.string.teamchat_profile_verify_verified)
                }
                TeamChatPill(
                    text = label,
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_verified),
                    tone = TeamChatTone.Success,
                )
            }
            UserProfileVerificationState.VERIFICATION_VIOLATION -> {
                Spacer(modifier = Modifier.height(16.dp))
                // The card text comes from TeamChatNicknameRules.securityName_2sMOBMc, called with
                // the raw id, the nickname, userName, and userName or the suffix-stripped id. The
                // card's action calls onWithdrawVerificationClick.
                TeamChatInfoCard(
                    text = stringResource(
                        R.string.teamchat_profile_verify_broken,
                        TeamChatNicknameRules.securityName_2sMOBMc(
                            userId.value,
                            nickname,
                            userName,
                            userName ?: userId.value.removeSuffix(":server.example"),
                        ),
                    ),
                    title = stringResource(R.string.teamchat_profile_verify_broken_title),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
                    tone = TeamChatTone.Critical,
                    actionText = stringResource(R.string.teamchat_profile_verify_broken_accept),
                    onActionClick = onWithdrawVerificationClick,
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Builds the quick-action row in a fixed order: message, call, share, block, verify, pin, report.
 * Each action appears only when its condition holds, and share is the only one that always appears
 * once the row is drawn.
 */
@Composable
fun UserProfileMainActionsSection(
    isCurrentUser: Boolean,
    canCall: Boolean,
    onShareUser: () -> Unit,
    onStartDM: () -> Unit,
    onCall: (isVideo: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isBlocked: Boolean?,
    onBlockToggle: (block: Boolean) -> Unit = {},
    onVerifyClick: (() -> Unit)?,
    isPinned: Boolean?,
    onTogglePin: () -> Unit = {},
    onReportClick: () -> Unit = {},
) {
    // This is computed before the early return but only used inside the row. Verify, pin and
    // report all depend on it, so report is shown only for other users when onVerifyClick or
    // isPinned is non-null.
    val showSecondaryActions = !isCurrentUser && (onVerifyClick != null || isPinned != null)
    // For the current user, share would be the only remaining action unless calling is possible,
    // so in that case the row is not drawn at all.
    if (isCurrentUser && !canCall) return
    TeamChatQuickActions(modifier) {
        if (!isCurrentUser) {
            TeamChatQuickAction(
                text = stringResource(R.string.action_message),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_chat),
                onClick = onStartDM,
            )
        }
        if (canCall) {
            // The call action always asks for an audio call by passing false to onCall.
            TeamChatQuickAction(
                text = stringResource(R.string.action_call),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_voice_call),
                onClick = { onCall(false) },
            )
        }
        TeamChatQuickAction(
            text = stringResource(R.string.action_share),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_share_android),
            onClick = onShareUser,
        )
        // A null isBlocked hides the block action. Otherwise the label shows the opposite of the
        // current state, and the callback gets the new state, so a blocked user shows "unblock"
        // and passes false.
        if (!isCurrentUser && isBlocked != null) {
            TeamChatQuickAction(
                text = stringResource(if (isBlocked) R.string.action_unblock else R.string.action_block),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_block),
                onClick = { onBlockToggle(!isBlocked) },
            )
        }
        if (showSecondaryActions) {
            if (onVerifyClick != null) {
                TeamChatQuickAction(
                    text = stringResource(R.string.action_start_verification),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_verified),
                    onClick = onVerifyClick,
                )
            }
            if (isPinned != null) {
                TeamChatQuickAction(
                    text = stringResource(if (isPinned) R.string.action_unpin else R.string.action_pin),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_pin),
                    onClick = onTogglePin,
                )
            }
            TeamChatQuickAction(
                text = stringResource(R.string.action_report),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_chat_problem),
                onClick = onReportClick,
            )
        }
    }
}

/**
 * Top-level profile screen. It maps UserProfileState onto the header, actions and nickname
 * sections inside a Scaffold whose top bar and body share the screen background colour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileView(
    state: UserProfileState,
    onShareUser: () -> Unit,
    onOpenDm: (RoomId) -> Unit,
    onStartCall: (RoomId, Boolean) -> Unit,
    goBack: () -> Unit,
    openAvatarPreview: (username: String, url: String) -> Unit,
    onWithdrawVerificationClick: (UserId) -> Unit,
    modifier: Modifier,
    onVerifyInPersonClick: (() -> Unit)? = null,
    onReportClick: (() -> Unit)? = null,
) {
    // The snackbar host state is driven by state.snackbarMessage, so messages come from the
    // presenter state rather than from local calls.
    val snackbarHostState = rememberSnackbarHostState(snackbarMessage = state.snackbarMessage)
    val backgroundColor = ElementTheme.colors.teamChatScreenBackground
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { BackButton(onClick = goBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = backgroundColor,
        content = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
            ) {
                // The avatar preview callback adds a name, using userName and falling back to the
                // raw user id. Clicking the user id shares the user, and the encrypted pill is
                // shown only when viewing someone else.
                UserProfileHeaderSection(
                    avatarUrl = state.avatarUrl,
                    userId = state.userId,
                    userName = state.userName,
                    verificationState = state.verificationState,
                    openAvatarPreview = { avatarUrl ->
                        openAvatarPreview(state.userName ?: state.userId.value, avatarUrl)
                    },
                    onUserIdClick = onShareUser,
                    onWithdrawVerificationClick = { onWithdrawVerificationClick(state.userId) },
                    displayedStatus = state.displayedStatus,
                    showEncryptedPill = !state.isCurrentUser,
                    subtitle = null,
                )
                UserProfileMainActionsSection(
                    isCurrentUser = state.isCurrentUser,
                    canCall = state.canCall,
                    onShareUser = onShareUser,
                    onStartDM = { state.dmRoomId?.let(onOpenDm) ?: state.eventSink(UserProfileEvents.StartDM) },
                    onCall = { isVideo -> state.dmRoomId?.let { onStartCall(it, isVideo) } },
                    isBlocked = state.isBlocked.dataOrNull(),
                    onBlockToggle = { block -> state.eventSink(if (block) UserProfileEvents.BlockUser(true) else UserProfileEvents.UnblockUser(true)) },
                    onVerifyClick = onVerifyInPersonClick,
                    isPinned = null,
                    onReportClick = onReportClick ?: {},
                )
                // The nickname section is left out for the current user, matching the header,
                // which hides the encrypted pill in the same case.
                if (!state.isCurrentUser) {
                    TeamChatNicknameSection(
                        userId = state.userId,
                        displayName = state.userName,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                }
            }
        },
    )
}

/**
 * A card with a title and a "start verification" button. isLoading only switches the button's
 * progress display; onClick is passed through unchanged.
 */
@Composable
fun VerifyInPersonCard(
    title: String,
    isLoading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    TeamChatCard(modifier, false) {
        Text(
            text = title,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        Button(
            text = stringResource(R.string.action_start_verification),
            showProgress = isLoading,
            onClick = onClick,
        )
    }
}

/**
 * Returns true when two epoch-millisecond timestamps fall on the same calendar day. Both are read
 * with Calendar.getInstance, so the device's default time zone decides the day boundary. For
 * example, 23:59 and 00:01 on the next local day are different days, even though they are two
 * minutes apart.
 */
fun isSameDay(first: Long, second: Long): Boolean {
    val firstCalendar = Calendar.getInstance()
    firstCalendar.timeInMillis = first
    val secondCalendar = Calendar.getInstance()
    secondCalendar.timeInMillis = second
    // Both the year and the day of the year must match, because day 1 of two different years has
    // the same DAY_OF_YEAR.
    return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR) &&
        firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR)
}
