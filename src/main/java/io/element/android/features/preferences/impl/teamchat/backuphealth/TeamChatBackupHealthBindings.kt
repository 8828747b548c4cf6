package io.element.android.features.preferences.impl.teamchat.backuphealth

import android.app.Application
import io.element.android.libraries.architecture.graphsOf
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation

/**
 * What [TeamChatBackupHealthActivity] takes from the application's graph: the navigation that
 * asks the app to open the backup screen.
 */
interface TeamChatBackupHealthBindings {
    fun teamChatBackupHealthNavigation(): DefaultTeamChatBackupHealthNavigation?

    companion object {
        /** The application graph's bindings, or null while the application holds none. */
        @JvmStatic
        fun backupHealthBindings(application: Application): TeamChatBackupHealthBindings? =
            (application as? DependencyInjectionGraphOwner)?.let(::graphsOf)
                ?.filterIsInstance<TeamChatBackupHealthBindings>()?.firstOrNull()
    }
}
