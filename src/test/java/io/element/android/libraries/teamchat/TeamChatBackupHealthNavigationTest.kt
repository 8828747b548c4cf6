/*
 * Checks that the backup-health reminder screen hands its account to the navigation and then
 * closes. A test Application supplies a dependency graph that implements
 * TeamChatBackupHealthBindings and returns a single DefaultTeamChatBackupHealthNavigation. The
 * activity is started with a session extra. The test then reads the navigation's openRequest and
 * checks that the activity is finishing.
 */
package io.element.android.libraries.teamchat

import android.app.Application
import android.content.Intent
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthActivity
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthBindings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An application whose graph holds the backup-health navigation. */
class BackupHealthTestApplication : Application(), DependencyInjectionGraphOwner {
    /**
     * The test reads this same instance after the activity has run.
     */
    val navigation = DefaultTeamChatBackupHealthNavigation()

    /**
     * The graph implements only the bindings the activity needs, and always returns the navigation
     * above.
     */
    override val graph: Any = object : TeamChatBackupHealthBindings {
        override fun teamChatBackupHealthNavigation() = navigation
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BackupHealthTestApplication::class)
class TeamChatBackupHealthNavigationTest {
    @Test
    fun `the backup reminder asks the app to open the backup screen of its account, and closes itself`() {
        val app = RuntimeEnvironment.getApplication() as BackupHealthTestApplication
        // The "teamchat_session" extra names the account whose backup screen should open.
        val intent = Intent(app, TeamChatBackupHealthActivity::class.java).putExtra("teamchat_session", "@alice:chat.test")
        // Only create() is run, so the request and finish() must both happen during onCreate.
        val activity = Robolectric.buildActivity(TeamChatBackupHealthActivity::class.java, intent).create().get()
        assertEquals("@alice:chat.test", app.navigation.openRequest.value)
        assertTrue(activity.isFinishing)
    }
}
