package io.element.android.x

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
}
