package io.element.android.features.preferences.impl.account

import io.element.android.libraries.matrix.api.user.MatrixUser

/**
 * The signed-in account as the settings list's profile card shows it, with the status the user set, and whether the
 * user shares their last seen ([setLastSeenShared] switches it). The account rows of PreferencesAccountViewKt also read
 * whether the recovery key and encryption rows show (and the latter's badge), the account management page's link,
 * whether a new device may be linked and whether the account may be deleted; each row stays hidden until set.
 */
data class PreferencesAccountState(
    val user: MatrixUser,
    @JvmField val isLastSeenShared: Boolean = false,
    @JvmField val setLastSeenShared: (Boolean) -> Unit = {},
    @JvmField val showSecureBackup: Boolean = false,
    @JvmField val showSecureBackupBadge: Boolean = false,
    @JvmField val accountManagementUrl: String? = null,
    @JvmField val showLinkNewDevice: Boolean = false,
    @JvmField val canDeactivateAccount: Boolean = false,
)
