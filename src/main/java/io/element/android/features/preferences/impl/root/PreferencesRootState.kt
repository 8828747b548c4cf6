package io.element.android.features.preferences.impl.root

import io.element.android.features.preferences.impl.account.PreferencesAccountState
import io.element.android.features.preferences.impl.userstatus.UserStatusState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.collections.immutable.ImmutableList

/**
 * The settings list: the signed-in user, the other accounts on this phone, the stored theme, the
 * security level in force, the version line and whether the developer settings row shows; the
 * profile card's account and the mood panel; whether the analytics row shows (hidden unless set); the labs row
 * shows (no first-commit line sets when it does).
 */
data class PreferencesRootState(
    val myUser: MatrixUser,
    val otherSessions: ImmutableList<MatrixUser>,
    val isOtherAccountsSectionExpanded: Boolean,
    val theme: ThemeOption,
    /** Null until a level is known. */
    val securityLevel: TeamChatSecurityLevel.Level?,
    val version: String,
    val showDeveloperSettings: Boolean,
    val eventSink: (PreferencesRootEvent) -> Unit,
    val preferencesAccountState: PreferencesAccountState?,
    val userStatusState: UserStatusState?,
    val snackbarMessage: SnackbarMessage? = null,
    val showAnalyticsSettings: Boolean = false,
    val showLabsItem: Boolean = false,
)
