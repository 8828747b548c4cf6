/*
 * Tests two features that the organisation policy can cap: the auto-wipe countdown and the
 * per-room message timer. Both tests change TeamChatOrgPolicy.mutableSettings, which is
 * process-wide state. The timer test writes its own shared preferences and reloads
 * TeamChatMessageTimer from them, so the durations it checks are the ones it stored.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAutoWipeAndTimerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val hour = 3600_000L

    /**
     * TeamChatOrgPolicy is an object, so a cap set by one test would otherwise carry over into
     * later tests in the same process.
     */
    @After
    fun noOrgCaps() {
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE
    }

    @Test
    fun `the auto-wipe option is kept, counts from the last unlock and is capped by the org`() {
        val autoWipe = DefaultTeamChatAutoWipe(context)
        autoWipe.setOption(TeamChatAutoWipeOption.THIRTY_DAYS)
        // A fresh instance reads the option back, which shows setOption persists it and does not
        // only hold it in memory.
        assertEquals(TeamChatAutoWipeOption.THIRTY_DAYS, DefaultTeamChatAutoWipe(context).option.value)
        // Some time passes between setOption and status, so the time left can already be just
        // under 30 days. Both texts are accepted.
        assertTrue(autoWipe.status().toString().let { it == "Waiting(timeLeft=30d)" || it.startsWith("Waiting(timeLeft=29d 23h") })

        // An org cap of 7 days overrides the chosen 30 days, so the countdown shows at most 7
        // days.
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE.copy(maxAutoWipeDays = 7)
        assertTrue(autoWipe.status().toString().let { it == "Waiting(timeLeft=7d)" || it.startsWith("Waiting(timeLeft=6d 23h") })
    }

    @Test
    fun `a room's message timer stamps an expiry on what is sent, within the org's cap`() {
        // Durations are stored under "duration_" followed by the room id. The second entry is a 5
        // ms timer.
        context.getSharedPreferences("teamchat_message_timer", Context.MODE_PRIVATE).edit()
            .putLong("duration_!room:example.org", 24 * hour)
            .putLong("duration_!odd:example.org", 5L)
            .commit()
        // The timer loads once per process: an earlier test class may have loaded another app's store.
        TeamChatMessageTimer.preferences = null
        TeamChatMessageTimer.attach(context)
        // Only the 24-hour entry is loaded, so the 5 ms duration is dropped when the store is
        // read.
        assertEquals(mapOf("!room:example.org" to 24 * hour), TeamChatMessageTimer.durations.value)
        assertEquals(1_000L + 24 * hour, TeamChatMessageTimer.expiresAtForMessageSentNow(RoomId("!room:example.org"), 1_000L))
        // The dropped 5 ms timer means that room gets no expiry.
        assertEquals(null, TeamChatMessageTimer.expiresAtForMessageSentNow(RoomId("!odd:example.org"), 1_000L))
        // outgoingExpiresAt uses the real clock, so only a lower bound is checked, with an hour of
        // slack.
        assertTrue(TeamChatMessageExpiry.outgoingExpiresAt(RoomId("!room:example.org"))!! >= System.currentTimeMillis() + 23 * hour)

        // With a one-hour cap, the 24-hour room is clamped to 1_000 + 3_600_000 = 3_601_000. The
        // room that had no timer also gets a one-hour expiry.
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE.copy(maxMessageTimerMs = hour)
        assertEquals(1_000L + hour, TeamChatMessageTimer.expiresAtForMessageSentNow(RoomId("!room:example.org"), 1_000L))
        assertEquals(1_000L + hour, TeamChatMessageTimer.expiresAtForMessageSentNow(RoomId("!odd:example.org"), 1_000L))
    }
}
