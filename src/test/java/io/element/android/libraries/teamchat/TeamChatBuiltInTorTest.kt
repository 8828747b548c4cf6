/*
 * Tests how Tor control-port replies are parsed and how they move TeamChatBuiltInTor's shared
 * status. The parsed bootstrap progress is passed to onProgress. Full progress marks the engine as
 * connected, and a report that arrives after finish cannot bring the engine back.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.teamchat.TeamChatBuiltInTor.Phase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TeamChatBuiltInTorTest {
    @Test
    fun `control replies move the engine to connected, and a late report cannot revive a stopped engine`() {
        // LISTENER captures the port from a quoted address.
        assertEquals("9150", TeamChatTorControlReplies.LISTENER.find("\"127.0.0.1:9150\"")!!.groupValues[1])
        // A notice without bootstrap progress gives null, so onProgress is not called for it.
        assertNull(TeamChatTorControlReplies.bootstrapProgress("NOTICE CIRCUIT_ESTABLISHED"))
        // The status is process-wide, so the test sets a known starting state first.
        TeamChatBuiltInTor.mutableStatus.value = TeamChatBuiltInTor.Status(Phase.STARTING, 0, 9150)

        TeamChatTorControlReplies.bootstrapProgress("NOTICE BOOTSTRAP PROGRESS=45 TAG=loading_descriptors")?.let(TeamChatBuiltInTor::onProgress)
        assertEquals(TeamChatBuiltInTor.Status(Phase.STARTING, 45, 9150), TeamChatBuiltInTor.status.value)
        // A reported 150 is clamped to 100, and reaching 100 switches the phase to CONNECTED.
        TeamChatTorControlReplies.bootstrapProgress("NOTICE BOOTSTRAP PROGRESS=150 TAG=done")?.let(TeamChatBuiltInTor::onProgress)
        assertEquals(TeamChatBuiltInTor.Status(Phase.CONNECTED, 100, 9150), TeamChatBuiltInTor.status.value)

        // finish(FAILED) clears the port to null. The later onProgress(100) leaves the phase
        // FAILED.
        TeamChatBuiltInTor.finish(Phase.FAILED, "test")
        TeamChatBuiltInTor.onProgress(100)
        assertEquals(TeamChatBuiltInTor.Status(Phase.FAILED, 100, null), TeamChatBuiltInTor.status.value)
    }
}
