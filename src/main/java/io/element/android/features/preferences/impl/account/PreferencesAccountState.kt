package io.element.android.features.preferences.impl.account

import io.element.android.libraries.matrix.api.user.MatrixUser

/**
 * The signed-in account as the settings list's profile card shows it, with the status the user set, and whether the
 * user shares their last seen ([setLastSeenShared] switches it).
 */
data class PreferencesAccountState(
    val user: MatrixUser,
    @JvmField val isLastSeenShared: Boolean = false,
    @JvmField val setLastSeenShared: (Boolean) -> Unit = {},
)
