/*
 * Checks that TeamChatMyPhonesActivity, started with a session extra and a device extra, hands an
 * open request to the navigation object held in the app's graph and then finishes. A test
 * Application exposes one DefaultTeamChatMyPhonesNavigation through TeamChatDeviceGuardBindings.
 * The test can therefore read the request and the highlights straight from that object.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Application
import android.content.Intent
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.devices.TeamChatMyPhonesNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An application whose graph holds the my-phones navigation. */
class MyPhonesTestApplication : Application(), DependencyInjectionGraphOwner {
    /**
     * Kept as a field so the test reads the same instance the graph returns.
     */
    val navigation = DefaultTeamChatMyPhonesNavigation()

    override val graph: Any = object : TeamChatDeviceGuardBindings {
        // This test needs only navigation, so no guard is provided.
        override fun teamChatDeviceGuard(): TeamChatDeviceGuard? = null
        override fun teamChatMyPhonesNavigation() = navigation
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = MyPhonesTestApplication::class)
class TeamChatMyPhonesNavigationTest {
    @Test
    fun `a phone alert asks the app to open my phones of its account with that phone highlighted, and closes itself`() {
        val app = RuntimeEnvironment.getApplication() as MyPhonesTestApplication
        val intent = Intent(app, TeamChatMyPhonesActivity::class.java)
            .putExtra("teamchat_session", "@alice:chat.test")
            .putExtra("teamchat_device", "TABLET")
        // Only create() is run, so the request and finish must both happen during onCreate.
        val activity = Robolectric.buildActivity(TeamChatMyPhonesActivity::class.java, intent).create().get()
        val request = app.navigation.openRequest.value as TeamChatMyPhonesNavigation.Request
        // The request carries both extras: the session id and the device to highlight.
        assertEquals("@alice:chat.test" to "TABLET", request.sessionId to request.highlightDeviceId)
        // Highlights are kept per session id, each mapped to the device to highlight.
        assertEquals(mapOf("@alice:chat.test" to "TABLET"), app.navigation.highlights)
        assertTrue(activity.isFinishing)
    }
}
