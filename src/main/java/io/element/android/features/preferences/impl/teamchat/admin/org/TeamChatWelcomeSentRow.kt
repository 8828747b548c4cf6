/*
 * Pairs a MatrixUser with a nullable ts value for one row.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import io.element.android.libraries.matrix.api.user.MatrixUser

public data class TeamChatWelcomeSentRow(
    val user: MatrixUser,
    val ts: Long?,
)
