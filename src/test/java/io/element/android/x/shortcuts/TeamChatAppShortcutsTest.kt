package io.element.android.x.shortcuts

import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAppShortcutsTest {
    private val app: ElementXApplication = ApplicationProvider.getApplicationContext()

    private suspend fun awaitShortcutIds(expected: List<String>) = withTimeout(5_000) {
        // The list is read while the watcher's thread may be changing it: a read cut short is tried again.
        while (runCatching { ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }.sorted() }.getOrNull() != expected) delay(20)
    }

    @Test
    fun `the icon's shortcuts are published while undisguised and removed under a disguise`() = runBlocking<Unit> {
        val disguise = DefaultTeamChatDisguise(app)
        val watching = launch(Dispatchers.Default) { TeamChatAppShortcuts(app, disguise).onAppStartup() }

        awaitShortcutIds(listOf("teamchat_new_chat", "teamchat_secure_notes"))
        disguise.set(TeamChatDisguise.Kind.CALCULATOR)
        awaitShortcutIds(emptyList())
        watching.cancel()
    }
}
