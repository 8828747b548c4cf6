/*
 * Builds the root settings screen as one scrollable list page of grouped sections, driven by a
 * PreferencesRootState and a set of click callbacks supplied by the caller. PreferencesRootView
 * splits the state into slices and hands each slice to the small row composables declared below,
 * passing the matching callback straight through. Those rows keep no state of their own; they only
 * read what they collect from shared flows or from the current configuration. Several sections
 * appear only when the account state, a visibility flag or a nullable callback allows it. The
 * whole page sits inside a Box so that a status-update indicator can overlay its top edge.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.rotate
import io.element.android.libraries.designsystem.components.avatar.AvatarRow
import io.element.android.libraries.designsystem.theme.components.Icon
import kotlinx.collections.immutable.toImmutableList
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.account.PreferencesAccountViewKt
import io.element.android.features.preferences.impl.teamchat.language.TeamChatAppLanguageOption
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesRows
import io.element.android.features.preferences.impl.teamchat.language.displayName
import io.element.android.features.preferences.impl.userstatus.SetMoodPanel
import io.element.android.features.preferences.impl.userstatus.UserStatusState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionIndicator
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatCard
import io.element.android.libraries.designsystem.teamchat.TeamChatEncryptedPill
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.utils.snackbar.rememberSnackbarHostState
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.core.displayValue
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.components.DisplayNameWithStatus
import io.element.android.libraries.matrix.ui.model.getAvatarData
import io.element.android.libraries.matrix.ui.model.getBestName
import io.element.android.libraries.teamchat.TeamChatBuiltInTor
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.testtags.TestTag
import io.element.android.libraries.testtags.testTag

/**
 * The order of the calls inside the page body fixes the on-screen order of the sections, so moving
 * a call moves its section. The two nullable callbacks have different defaults. onInvitesClick
 * defaults to an empty lambda, so the invites row shows unless the caller passes null.
 * onAdminClick defaults to null, so the admin section stays hidden unless the caller passes an
 * action. Every callback without a default must be supplied by the caller.
 */
@Composable
fun PreferencesRootView(
    state: PreferencesRootState,
    emojiPickerRenderer: DefaultEmojiPickerRenderer,
    onBackClick: () -> Unit,
    onManageAccountClick: () -> Unit,
    onAddAccountClick: () -> Unit,
    onSignOutClick: () -> Unit,
    onVerificationClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onAppearanceClick: () -> Unit,
    onAdvancedSettingsClick: () -> Unit,
    onSecurityAndPrivacyClick: () -> Unit,
    onChangeAccountClick: (String?) -> Unit,
    onUseALegacyClick: () -> Unit,
    onAboutClick: () -> Unit,
    onFaqClick: () -> Unit,
    onDeveloperSettingsClick: () -> Unit,
    openGlobalNotificationsSettings: () -> Unit,
    onServerNoticesClick: () -> Unit,
    onLabsClick: () -> Unit,
    onOpenBugReportClick: () -> Unit,
    updateStatus: (String?) -> Unit,
    onBlockedUsersClick: () -> Unit,
    onSecureBackupClick: () -> Unit,
    onDeactivateAccountClick: () -> Unit,
    onOpenAnalytics: () -> Unit,
    onOpenRageshake: () -> Unit,
    onOpenLicenseClick: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenAccessibility: () -> Unit = {},
    onUnloadLanguageClick: () -> Unit = {},
    onChooseLanguageClick: () -> Unit = {},
    onDraftHistoryClick: () -> Unit = {},
    onTorClick: () -> Unit = {},
    onBuildPass256Click: () -> Unit = {},
    onManageInviteLinkClick: () -> Unit = {},
    onHotkeysClick: () -> Unit = {},
    onAppLockClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    installAppsRow: TeamChatInstallAppsRow,
    onInstallAppsClick: () -> Unit = {},
    onReactionPickerClick: (String?) -> Unit = {},
    onChangePasswordClick: () -> Unit = {},
    onInvitesClick: (() -> Unit)? = {},
    onMyPhonesClick: () -> Unit = {},
    onUpdatesClick: () -> Unit = {},
    onTourClick: () -> Unit = {},
    onAdminClick: (() -> Unit)? = null,
    onServicesClick: (TeamChatServicePage) -> Unit = {},
    onLinkNewDeviceClick: () -> Unit = {},
) {
    // The host state is remembered from state.snackbarMessage. It feeds the SnackbarHost that is
    // handed to the page below, so messages from the presenter surface through the page's own
    // snackbar slot.
    val snackbarHostState = rememberSnackbarHostState(snackbarMessage = state.snackbarMessage)
    // Read into a local val so that the null checks below can smart-cast it. When it is null,
    // several parts are all left out: the profile card, the manage-account rows, the chat backup
    // section, the last-seen row, the report-problem row and the sign-out section.
    val accountState = state.preferencesAccountState

    // The Box provides the BoxScope that UserStatusUpdateIndicator needs for its TopCenter
    // alignment. Because the indicator is composed after the page, it draws on top of the list.
    Box(modifier = modifier) {
        // The page is marked scrollable because the sections below easily exceed one screen. The
        // trailing lambda supplies the column content that Footer's ColumnScope receiver relies
        // on.
        TeamChatListPage(
            title = stringResource(R.string.common_settings),
            onBackClick = onBackClick,
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState)
            },
            scrollable = true,
        ) {
            // Without an account state there is no user to show, so the card and its mood panel
            // are skipped entirely.
            if (accountState != null) {
                ProfileCard(
                    user = accountState.user,
                    userStatusState = state.userStatusState,
                    emojiPickerRenderer = emojiPickerRenderer,
                    onClick = onManageAccountClick,
                )
            }

            // This section is composed even when there are no other sessions, because it always
            // ends with the add-account row.
            MultiAccountSection(
                state = state,
                onAddAccountClick = onAddAccountClick,
                onChangeAccountClick = onChangeAccountClick,
            )

            // The account rows of the first commit's lowered account section (PreferencesRootViewLambda6).
            TeamChatGroupedSection {
                // The invites row inside AccountRows drops out when onInvitesClick is null. The
                // change-password and my-phones rows are always present.
                AccountRows(onChangePasswordClick, onInvitesClick, onMyPhonesClick)
                // Its manage account and link new device rows, after the my phones row; the account management page has no link here.
                accountState?.let { PreferencesAccountViewKt.ManageAccountRows(it, { _: Any? -> }, onLinkNewDeviceClick, currentComposer, 0) }
            }

            // The first commit's chat backup rows (PreferencesAccountViewKt.ChatBackupRows): the recovery key row sends
            // onSecureBackupClick, the encryption row the verification click.
            if (accountState?.showSecureBackup == true) {
                // The section wrapper is inside the check, so no empty section is emitted when the
                // secure backup is hidden or when the account state is missing.
                TeamChatGroupedSection {
                    PreferencesAccountViewKt.ChatBackupRows(accountState, onSecureBackupClick, onVerificationClick, currentComposer, 0)
                }
            }

            // The admin row of the first commit's lowered root rows (SpaceViewLambda25, case 2), for the admin account.
            onAdminClick?.let {
                // The `it` passed as onClick is the non-null admin callback, so the whole section
                // exists only when the caller provides one.
                TeamChatGroupedSection {
                    TeamChatGroupedRow(
                        title = stringResource(R.string.teamchat_adminhub_title),
                        subtitle = stringResource(R.string.teamchat_adminhub_root_subtitle),
                        icon = ImageVector.vectorResource(R.drawable.ic_compound_admin),
                        tileColor = TeamChatTileColor.Gray,
                        trailing = TeamChatRowTrailing.Chevron,
                        onClick = it,
                    )
                }
            }

            // Appearance, install apps and the service pages share one section. The install-apps
            // row takes its badge from the installAppsRow argument rather than from the root
            // state.
            TeamChatGroupedSection {
                AppearanceRow(state = state, onClick = onAppearanceClick)
                InstallAppsRow(row = installAppsRow, onClick = onInstallAppsClick)
                // The services' pages, after the install apps row as in the first commit's lowered account rows (PreferencesRootViewLambda6).
                TeamChatServicesRows(onServicesClick)
            }

            // The last-seen row is the only row in this section that depends on the account state.
            // The language, blocked users, privacy and Tor rows always show.
            TeamChatGroupedSection {
                LanguageRow(onClick = onChooseLanguageClick)
                BlockedUsersRow(onClick = onBlockedUsersClick)
                // The privacy row of the first commit's lowered privacy rows (HomeFlowNodeExternalSyntheticLambda10, case 14).
                PreferencesAccountViewKt.PrivacyRow(onSecurityAndPrivacyClick, currentComposer, 0)
                accountState?.let { PreferencesAccountViewKt.LastSeenRow(it, currentComposer, 0) }
                TorRow(onClick = onTorClick)
            }

            // The notifications and data rows of the first commit's lowered settings rows (SpaceViewComposeLambda.2, case 4).
            TeamChatGroupedSection {
                // The data storage row opens onAdvancedSettingsClick. A maintainer looking for the
                // advanced settings entry will find it under this title.
                PreferencesAccountViewKt.NotificationsRow(onNotificationsClick, currentComposer, 0)
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_data_storage_title),
                    subtitle = stringResource(R.string.teamchat_settings_data_storage_subtitle),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_folder),
                    tileColor = TeamChatTileColor.Teal,
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = onAdvancedSettingsClick,
                )
            }

            // The report-problem row sits between the app rows and About, and it appears only when
            // an account state exists.
            TeamChatGroupedSection {
                AppRows(onUpdatesClick = onUpdatesClick, onTourClick = onTourClick)
                // The first commit's report-a-problem row, after the app rows as in its lowered general rows (PreferencesRootViewLambda6).
                accountState?.let { PreferencesAccountViewKt.ReportProblemRow(it, onOpenBugReportClick, currentComposer, 0) }
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_settings_about),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_info),
                    tileColor = TeamChatTileColor.Gray,
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = onAboutClick,
                )
            }

            // When showAnalyticsSettings, showLabsItem and showDeveloperSettings are all false, no
            // row at all is emitted inside this section.
            TeamChatGroupedSection {
                GeneralRows(
                    state = state,
                    onOpenRageshake = onOpenRageshake,
                    onOpenAnalytics = onOpenAnalytics,
                    onLabsClick = onLabsClick,
                )
                if (state.showDeveloperSettings) {
                    DeveloperPreferencesView(onClick = onDeveloperSettingsClick)
                }
            }

            // The first commit's sign-out rows (PreferencesAccountViewKt), which need the account.
            if (accountState != null) {
                // Both sign-out and deactivate actions are routed through the account-dependent
                // rows, so neither appears without an account state.
                TeamChatGroupedSection {
                    PreferencesAccountViewKt.SignOutRows(accountState, onSignOutClick, onDeactivateAccountClick, currentComposer, 0)
                }
            }

            // The footer shows state.version, and a tap on it opens the licenses callback.
            Footer(
                text = state.version,
                onClick = onOpenLicenseClick,
            )
        }

        // The indicator is tied to updateStatusAction, so it exists only while a user status state
        // is present.
        state.userStatusState?.let {
            UserStatusUpdateIndicator(action = it.updateStatusAction)
        }
    }
}

/**
 * Emits two siblings into the caller's scope: the clickable profile column and, when a status
 * state exists, a separate mood card. The mood card therefore does not trigger onClick. The
 * modifier order matters here. The outer 16dp padding comes first, then clip and clickable, so the
 * ripple and the touch area follow the rounded shape inset from the screen edge. The inner padding
 * then places the content a further 16dp in, 32dp from each side in total.
 */
@Composable
fun ProfileCard(
    user: MatrixUser,
    userStatusState: UserStatusState?,
    emojiPickerRenderer: DefaultEmojiPickerRenderer,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .testTag(TestTag("settings-user_profile"))
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(TeamChatShape.large)
            .clickable(
                onClickLabel = stringResource(R.string.teamchat_settings_edit_profile),
                onClick = onClick,
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar is built at the header size from the user's own avatar data, with the user
        // avatar type.
        Avatar(
            avatarData = user.getAvatarData(size = AvatarSize.UserHeader),
            avatarType = AvatarType.User,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The heading uses getBestName together with the user's displayed status, in the bold
        // medium heading style.
        DisplayNameWithStatus(
            displayName = user.getBestName(),
            displayedStatus = user.displayedStatus,
            displayStyle = ElementTheme.typography.fontHeadingMdBold,
            textColor = ElementTheme.colors.textPrimary,
        )

        // The user id is only shown as a second line when a display name is set.
        if (!user.displayName.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(2.dp))
            // A long user id is cut to a single ellipsized line so that the card height stays
            // fixed.
            Text(
                text = user.userId.displayValue(),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
    // The mood panel is wrapped in its own card and shares the card's 16dp horizontal inset, so it
    // lines up with the profile column above it.
    if (userStatusState != null) {
        TeamChatCard(modifier = Modifier.padding(horizontal = 16.dp)) {
            SetMoodPanel(
                state = userStatusState,
                emojiPickerRenderer = emojiPickerRenderer,
            )
        }
    }
}

/**
 * The expanded flag and the session list both come from the root state. This composable only
 * renders them and forwards a tap on an account as a user id string.
 */
@Composable
fun MultiAccountSection(
    state: PreferencesRootState,
    onAddAccountClick: () -> Unit,
    onChangeAccountClick: (String?) -> Unit,
) {
    // The section animates its size as accounts are added or removed.
    TeamChatGroupedSection(modifier = Modifier.animateContentSize(animationSpec = TeamChatMotion.standard())) {
        // The other accounts' row opens or closes their list (PreferencesRootViewLambda5, variant 1); expanded, a tap on
        // one of them changes to that account.
        if (state.otherSessions.isNotEmpty()) {
            // The other-accounts row is absent when state.otherSessions is empty, so only the
            // add-account row remains in the section.
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_settings_other_accounts),
                trailing = TeamChatRowTrailing.Custom { OtherAccountsTrailing(state) },
                onClick = PreferencesRootViewLambda5(state, 1),
            )
        }
        // Each expanded entry calls onChangeAccountClick with user.userId.value. If the flag is
        // set while the list is empty, forEach emits nothing.
        if (state.isOtherAccountsSectionExpanded) {
            state.otherSessions.forEach { user ->
                TeamChatGroupedRow(
                    title = user.getBestName(),
                    subtitle = null,
                    leading = { Avatar(avatarData = user.getAvatarData(size = AvatarSize.OtherAccountItem), avatarType = AvatarType.User) },
                    trailing = null,
                    isMissed = false,
                    canCall = true,
                    height = 52.dp,
                    onClick = { onChangeAccountClick(user.userId.value) },
                )
            }
        }
        // The add-account row is placed outside both conditions, so it always closes the section.
        AddAccountItem(onClick = onAddAccountClick)
    }
}

/**
 * The first commit's lowered trailing of the other accounts' row (LabsViewLambda1, case 7): while collapsed, up to
 * three of their avatars (LogoutViewLambda2, case 16) fade in, and the chevron turns as the section opens.
 */
@Composable
private fun OtherAccountsTrailing(state: PreferencesRootState) {
    // This value is read once and drives both the avatar fade and the chevron rotation, so the two
    // always agree.
    val expanded = state.isOtherAccountsSectionExpanded
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        AnimatedVisibility(visible = !expanded, enter = fadeIn(), exit = fadeOut()) {
            // Only the first three sessions are shown. For example, with five other accounts,
            // three avatars appear; with one account, a single avatar appears. lastOnTop stacks
            // the last of them above the others.
            AvatarRow(state.otherSessions.take(3).map { it.getAvatarData(AvatarSize.OtherAccountItem) }.toImmutableList(), lastOnTop = true)
        }
        // The target is -180 degrees when the section is expanded and 0 when it is collapsed. The
        // value animates with the standard motion spec, so the down chevron ends pointing up while
        // the list is open.
        val rotation by animateFloatAsState(if (expanded) -180f else 0f, TeamChatMotion.standard(), label = "chevron")
        // A null content description keeps the chevron out of accessibility announcements; the row
        // title already names the action.
        Icon(
            ImageVector.vectorResource(R.drawable.ic_compound_chevron_down),
            contentDescription = null,
            modifier = Modifier.size(20.dp).rotate(rotation),
            tint = ElementTheme.colors.iconTertiary,
        )
    }
}

/**
 * Unlike most rows here, this one sets no trailing chevron.
 */
@Composable
fun AddAccountItem(onClick: () -> Unit) {
    TeamChatGroupedRow(
        title = stringResource(R.string.common_add_another_account),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_plus),
        tileColor = TeamChatTileColor.Blue,
        onClick = onClick,
    )
}

/**
 * Emits its rows straight into the caller's grouped section instead of opening a section of its
 * own. The caller is what places them beside the manage-account rows.
 */
@Composable
fun AccountRows(
    onChangePasswordClick: () -> Unit,
    onInvitesClick: (() -> Unit)?,
    onMyPhonesClick: () -> Unit,
) {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_settings_change_password),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onChangePasswordClick,
    )
    // As the first commit's lowered account rows (PreferencesRootViewLambda6): a null action leaves the invites row out.
    if (onInvitesClick != null) {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_invites_title),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_user_add),
            tileColor = TeamChatTileColor.Blue,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = onInvitesClick,
        )
    }
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_my_phones_title),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_devices),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onMyPhonesClick,
    )
}

/**
 * Both rows are emitted into the caller's section, ahead of the report-problem and About rows.
 */
@Composable
fun AppRows(
    onUpdatesClick: () -> Unit,
    onTourClick: () -> Unit,
) {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_updates_title),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onUpdatesClick,
    )
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_tour_show_again),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_explore),
        tileColor = TeamChatTileColor.Gray,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onTourClick,
    )
}

/**
 * The trailing value shows state.theme.getText(), so the currently chosen theme is visible without
 * opening the page.
 */
@Composable
fun AppearanceRow(
    state: PreferencesRootState,
    onClick: () -> Unit,
) {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_settings_appearance_row),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_theme),
        tileColor = TeamChatTileColor.Violet,
        trailing = TeamChatRowTrailing.Value(state.theme.getText(), true),
        onClick = onClick,
    )
}

@Composable
fun InstallAppsRow(
    row: TeamChatInstallAppsRow,
    onClick: () -> Unit,
) {
    // The trailing slot shows either the NewBadge or a chevron, never both. The choice follows
    // row.isNew.
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_apps_title),
        subtitle = stringResource(R.string.teamchat_apps_row_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
        tileColor = TeamChatTileColor.Blue,
        trailing = if (row.isNew) {
            TeamChatRowTrailing.Custom { NewBadge() }
        } else {
            TeamChatRowTrailing.Chevron
        },
        onClick = onClick,
    )
}

@Composable
fun LanguageRow(onClick: () -> Unit) {
    // Reading LocalConfiguration makes this row recompose when the configuration changes. Only the
    // first locale is used, turned into a BCP 47 tag such as "en-US" before it is mapped to an app
    // language option.
    val languageTag = LocalConfiguration.current.locales[0].toLanguageTag()
    val languageName = TeamChatAppLanguageOption.fromTag(languageTag).displayName()
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_settings_language),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_translate),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Value(languageName, true),
        onClick = onClick,
    )
}

/** The users the account blocked, among the privacy rows. */
@Composable
fun BlockedUsersRow(onClick: () -> Unit) {
    TeamChatGroupedRow(
        title = stringResource(R.string.common_blocked_users),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_block),
        tileColor = TeamChatTileColor.Green,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onClick,
    )
}

@Composable
fun TorRow(onClick: () -> Unit) {
    // collectAsState without an initial value works only on a StateFlow. Both the proxy settings
    // and the Tor status are therefore read from current values, and the row updates whenever
    // either one changes.
    val proxySettings by TeamChatNetworkPrivacy.settings.collectAsState()
    val torStatus by TeamChatBuiltInTor.status.collectAsState()
    // Only the built-in Tor reports a live status line.
    val subtitle = if (proxySettings.enabled && proxySettings.mode == TeamChatProxySettings.Mode.BUILT_IN) {
        // The when is used as an expression over the phase enum and has no else branch. A new
        // phase therefore fails to compile until a text is chosen for it here.
        when (torStatus.phase) {
            TeamChatBuiltInTor.Phase.CONNECTED -> stringResource(R.string.teamchat_tor_status_connected)
            // While starting, a missing SOCKS port selects the plain starting text. Once a port is
            // known, torStatus.progress is formatted into the connecting text instead.
            TeamChatBuiltInTor.Phase.STARTING -> if (torStatus.socksPort == null) {
                stringResource(R.string.teamchat_tor_status_starting)
            } else {
                stringResource(R.string.teamchat_tor_status_connecting, torStatus.progress)
            }
            TeamChatBuiltInTor.Phase.NOT_DOWNLOADED -> stringResource(R.string.teamchat_tor_status_not_downloaded)
            TeamChatBuiltInTor.Phase.DAMAGED -> stringResource(R.string.teamchat_tor_status_damaged)
            // NOT_STARTED is reported with the same start-failed text as FAILED, because while built-in
            // mode is enabled a Tor that has not started has not come up.
            TeamChatBuiltInTor.Phase.NOT_STARTED,
            TeamChatBuiltInTor.Phase.FAILED -> stringResource(R.string.teamchat_tor_status_start_failed)
        }
    } else {
        // With the proxy disabled, or enabled in a mode other than BUILT_IN, there is no subtitle,
        // even if the built-in Tor reports CONNECTED.
        null
    }
    // The on/off value follows proxySettings.enabled alone. An enabled proxy in a non-built-in
    // mode still reads as on.
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_tor_title),
        subtitle = subtitle,
        icon = ImageVector.vectorResource(R.drawable.ic_compound_visibility_off),
        tileColor = TeamChatTileColor.Violet,
        trailing = TeamChatRowTrailing.Value(
            stringResource(if (proxySettings.enabled) R.string.teamchat_tor_on else R.string.teamchat_tor_off),
            true,
        ),
        onClick = onClick,
    )
}

@Composable
fun GeneralRows(
    state: PreferencesRootState,
    onOpenRageshake: () -> Unit,
    onOpenAnalytics: () -> Unit,
    onLabsClick: () -> Unit,
) {
    // The analytics row is gated by its own flag, independent of the labs row below.
    if (state.showAnalyticsSettings) {
        TeamChatGroupedRow(
            title = stringResource(R.string.common_analytics),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_chart),
            tileColor = TeamChatTileColor.Gray,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = onOpenAnalytics,
        )
    }
    // The labs row is likewise gated only by state.showLabsItem.
    if (state.showLabsItem) {
        TeamChatGroupedRow(
            title = stringResource(R.string.screen_labs_title),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_labs),
            tileColor = TeamChatTileColor.Gray,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = onLabsClick,
        )
    }
}

/**
 * The caller decides whether this row shows, through state.showDeveloperSettings. The row itself
 * has no condition.
 */
@Composable
fun DeveloperPreferencesView(onClick: () -> Unit) {
    TeamChatGroupedRow(
        title = stringResource(R.string.common_developer_options),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_code),
        tileColor = TeamChatTileColor.Gray,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onClick,
    )
}

/**
 * The ColumnScope receiver is what allows align(Alignment.CenterHorizontally) below. As a result,
 * Footer can only be called from inside a column scope, such as the page content.
 */
@Composable
fun ColumnScope.Footer(
    text: String,
    onClick: (() -> Unit)?,
) {
    Column(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The encrypted pill sits above the version text, with an 8dp gap between them.
        TeamChatEncryptedPill()
        Spacer(modifier = Modifier.height(8.dp))
        // Clipping before clickable keeps the ripple inside the rounded corners. The padding after
        // clickable enlarges the touch area by 16dp horizontally and 8dp vertically around the
        // text.
        Text(
            text = text,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                // Without a click handler the text stays non-interactive.
                .clickable(enabled = onClick != null, onClick = onClick ?: {})
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = ElementTheme.typography.fontBodySmRegular,
        )
    }
}

/**
 * The BoxScope receiver provides align(Alignment.TopCenter), so this indicator must be called
 * directly inside a Box, as PreferencesRootView does.
 */
@Composable
fun BoxScope.UserStatusUpdateIndicator(action: AsyncAction<*>) {
    // statusBarsPadding pushes the indicator below the status bar, so it is not drawn under the
    // system icons.
    AsyncActionIndicator(
        action,
        modifier = Modifier
            .align(Alignment.TopCenter)
            .statusBarsPadding(),
    )
}
