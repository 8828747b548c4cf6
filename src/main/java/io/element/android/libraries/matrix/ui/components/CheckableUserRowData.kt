/*
 * Describes the content of a checkable user row; its only variant carries an avatar, a name and an
 * optional subtext.
 */
package io.element.android.libraries.matrix.ui.components

import io.element.android.libraries.designsystem.components.avatar.AvatarData

sealed interface CheckableUserRowData {
    data class Resolved(
        val avatarData: AvatarData,
        val name: String,
        val subtext: String?,
    ) : CheckableUserRowData
}
