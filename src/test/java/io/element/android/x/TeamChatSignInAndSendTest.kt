package io.element.android.x

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TeamChatSignInAndSendTest {
    private val run = TeamChatRun()

    @get:Rule
    val rule = run.rule

    // Its own sandbox (not TeamChatMainActivityTest's), as a new process: the app's start sets process-wide state
    // (WorkManager's instance among it).
    @Config(instrumentedPackages = ["io.element.android.x", "io.element.android.stubs"])
    @Test
    fun `an org account signs in from the first screen, opens a chat and sends a text`() {
        val screen = run.play(
            "account alice=alice-secret-1; account bob=bob-secret-12; room Plans=bob,alice; tap Sign in; tap Continue; " +
                "type Username=alice; type Password=alice-secret-1; tap Continue; wait 2000; tap Later; tap Picture 1; " +
                "tap Continue; wait 2000; " + "tap Next; ".repeat(7) + "tap Start; wait 1000; tap Not now; wait 2000; back; wait 1000; tap Plans; wait 1000; " +
                "type Message=Hello; tap Send; wait 2000",
        )

        // Signed in through the first run's setup to home, the chat opened: the text is in its timeline, under the row of
        // Alice's join, and reached Bob.
        assertTrue(screen, screen.contains("Hello"))
        assertTrue(screen, screen.contains("@alice:chat.example joined"))
        val chat = run.server!!.homeserver!!
        val events = chat.roomsOf("@bob:chat.example").flatMap { (roomId) -> chat.room(roomId, "@bob:chat.example")!!.events }
        assertTrue(events.any { it.sender == "@alice:chat.example" && it.type == "m.room.message" && "\"Hello\"" in it.content })
    }

    // A sandbox of its own too (the instrumented packages tell it apart from the test above's).
    @Config(instrumentedPackages = ["io.element.android.x", "io.element.android.stubs", "io.element.android.appnav"])
    @Test
    fun `the settings' add another account signs a second account in beside the first, whose app then shows the second`() {
        val firstRun = "tap Picture 1; tap Continue; wait 2000; "
        val screen = run.play(
            "account alice=alice-secret-1; account bob=bob-secret-12; tap Sign in; tap Continue; type Username=alice; " +
                "type Password=alice-secret-1; tap Continue; wait 2000; tap Later; " + firstRun + "tap Next; ".repeat(7) +
                "tap Start; wait 1000; tap Not now; wait 2000; back; wait 1000; tap Settings; wait 1000; tap Add another account; " +
                "wait 2000; tap Sign in; tap Continue; type Username=bob; type Password=bob-secret-12; tap Continue; wait 2000; " +
                "tap Later; " + firstRun + "tap Settings; wait 1000",
        )

        // Bob's settings, over Bob's app; both accounts are kept on the phone.
        assertTrue(screen, screen.contains("@bob:chat.example"))
        val sessions = runBlocking { DatabaseSessionStore(ApplicationProvider.getApplicationContext()).getAllSessions() }
        assertEquals(listOf("@alice:chat.example", "@bob:chat.example"), sessions.map { it.userId })
    }
}
