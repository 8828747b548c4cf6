package io.element.android.features.preferences.impl.account

import io.element.android.libraries.matrix.api.user.MatrixUser

/** The signed-in account as the settings list's profile card shows it, with the status the user set. */
data class PreferencesAccountState(
    val user: MatrixUser,
)
