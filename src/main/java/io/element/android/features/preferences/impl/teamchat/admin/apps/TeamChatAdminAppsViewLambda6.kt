/*
 * Sends one fixed event, Retry, Add or Save, to the state's eventSink when invoked, with classId
 * choosing which.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.Add
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.Retry
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.Save

class TeamChatAdminAppsViewLambda6(
    private val state: TeamChatAdminAppsState,
    // 0: retry, 1: add, otherwise save.
    private val classId: Int,
) : Function0<Unit> {
    /**
     * eventSink is read from the captured state on each call, not when the object is built.
     */
    override fun invoke() {
        when (classId) {
            0 -> state.eventSink(Retry)
            1 -> state.eventSink(Add)
            else -> state.eventSink(Save)
        }
    }
}
