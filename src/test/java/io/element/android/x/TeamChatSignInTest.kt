package io.element.android.x

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TeamChatSignInTest {
    private val run = TeamChatRun()

    @get:Rule
    val rule = run.rule

    // Its own sandbox (not TeamChatMainActivityTest's), as a new process: the app's start sets process-wide state
    // (WorkManager's instance among it).
    @Config(instrumentedPackages = ["io.element.android.x", "io.element.android.stubs"])
    @Test
    fun `an org account signs in from the first screen`() {
        val screen = run.play("account alice=alice-secret-1; tap Sign in; tap Continue; type Username=alice; type Password=alice-secret-1; tap Continue; wait 1000")

        // Signed in: the first run's account setup follows.
        assertTrue(screen, screen.contains("Add a profile picture"))
    }
}
