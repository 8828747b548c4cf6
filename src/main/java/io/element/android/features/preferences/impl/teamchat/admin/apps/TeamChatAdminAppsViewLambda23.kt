/*
 * Shifts the entry at the captured position one step by sending Move with an offset of -1 or 1. It
 * then sends CloseEditor, so the editor closes after every move.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.CloseEditor
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.Move

class TeamChatAdminAppsViewLambda23(
    private val function: (TeamChatAdminAppsEvent) -> Unit,
    private val integer: Int?,
    // 0 moves the entry up, anything else moves it down.
    private val classId: Int,
) : Function0<Unit> {
    /**
     * Move is sent before CloseEditor. The position may be null and is passed on as it is.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                function(Move(integer, -1))
                function(CloseEditor)
            }
            else -> {
                function(Move(integer, 1))
                function(CloseEditor)
            }
        }
    }
}
