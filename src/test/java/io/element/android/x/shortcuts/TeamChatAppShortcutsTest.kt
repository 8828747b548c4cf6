package io.element.android.x.shortcuts

import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.TeamChatDisguise
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAppShortcutsTest {
    private val app: ElementXApplication = ApplicationProvider.getApplicationContext()

    // The publish retries after a failed attempt (2 s, then 4 s), so the bound leaves room for them on a loaded host.
    private suspend fun awaitShortcutIds(expected: List<String>) = withTimeout(30_000) {
        // The list is read while the watcher's thread may be changing it: a read cut short is tried again.
        while (runCatching { ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }.sorted() }.getOrNull() != expected) delay(20)
    }

    @Test
    fun `the icon's shortcuts are published while undisguised and removed under a disguise`() = runBlocking<Unit> {
        // The application's start-up hook watches the graph's disguise; a second watcher on another disguise could publish again after the removal.
        awaitShortcutIds(listOf("teamchat_new_chat", "teamchat_secure_notes"))
        app.graph.defaultTeamChatDisguiseProvider().set(TeamChatDisguise.Kind.CALCULATOR)
        awaitShortcutIds(emptyList())
    }
}
