/*
 * Wraps a call to TeamChatAdminAppsView as a composable function of a Composer and an int, so the
 * view can be run again with the state, callback and modifier it was first given.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TeamChatAdminAppsViewLambda0(
    private val state: TeamChatAdminAppsState,
    private val function: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    // Selects the lambda body; both variants recompose the same view.
    private val classId: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The int argument is ignored. The view gets the stored changed flags with the lowest bit set,
     * passed through updateChangedFlags, rather than any flags supplied at this call.
     */
    override fun invoke(
        composer: Composer?,
        integer: Int,
    ): Unit = io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsView(
        state,
        function,
        modifier,
        composer,
        updateChangedFlags(this.changed or 1),
    )
}
