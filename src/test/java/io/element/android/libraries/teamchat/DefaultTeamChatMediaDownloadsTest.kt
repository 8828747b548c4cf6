/*
 * Checks the media download settings and the record of downloaded events, both kept in the session
 * preferences file and loaded in the background. Each new instance stands for a restart: one
 * writes, a later one reads, and the last is capped by the "safest" security level. The second
 * test holds background storage work on a test dispatcher. This shows that an ID marked before the
 * stored list loads is merged with it.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatMediaDownloadsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)

    // waits for the data saver's start (its network watcher's registration) to end before Robolectric tears down
    @After
    fun tearDown() = runBlocking { scope.coroutineContext.job.cancelAndJoin() }

    /**
     * Builds a new instance on each call; all of them share the scope that tearDown cancels.
     */
    private fun downloads() = DefaultTeamChatMediaDownloads(
        context, scope, dispatchers, DefaultTeamChatSecurityLevel(context), DefaultTeamChatDataSaver(context, dispatchers, scope),
    )

    @Test
    fun `auto-download follows the stored choice under the security level, and downloaded media is remembered`() = runBlocking<Unit> {
        val preferences = context.getSharedPreferences(TeamChatSessionKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
        downloads().setUserSettings(TeamChatMediaDownloads.Settings(autoDownloadVideos = false))
        // The write is asynchronous, so this polls until the key reads false; the true default
        // keeps the loop going while the key is absent.
        withTimeout(5_000) { while (preferences.getBoolean("auto_download_videos", true)) delay(20) }
        val standard = downloads()
        // Photos stay on by default, and videos follow the stored false.
        assertEquals(TeamChatMediaDownloads.Settings(autoDownloadPhotos = true, autoDownloadVideos = false), withTimeout(5_000) { standard.settings.first { it != null } })
        standard.markDownloaded(EventId("\$one"))
        standard.markDownloaded(EventId("\$two"))
        standard.markDownloaded(EventId("\$one"))
        // The repeated "$one" is stored once; the list keeps the order in which IDs were first
        // marked, one ID per line.
        withTimeout(5_000) { while (preferences.getString("downloaded_event_ids", null) != "\$one\n\$two") delay(20) }

        // commit() writes synchronously, so the next instance sees the level.
        context.getSharedPreferences("teamchat_security_level", Context.MODE_PRIVATE).edit().putString("level", "safest").commit()
        val safest = downloads()
        // The safest level turns photos off as well, although the user left them on. The
        // downloaded IDs are kept.
        assertEquals(TeamChatMediaDownloads.Settings(autoDownloadPhotos = false, autoDownloadVideos = false), withTimeout(5_000) { safest.settings.first { it != null } })
        assertEquals(setOf(EventId("\$one"), EventId("\$two")), withTimeout(5_000) { safest.downloadedEventIds.first { it.isNotEmpty() } })
    }

    @Test
    fun `media marked downloaded before the stored list is read is kept with it`() = runBlocking<Unit> {
        val preferences = context.getSharedPreferences(TeamChatSessionKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
        preferences.edit().putString("downloaded_event_ids", "\$old").commit()
        // A StandardTestDispatcher runs nothing until its scheduler is advanced, so the
        // stored-list read is still pending when the next line marks a new ID.
        val storage = StandardTestDispatcher()
        val downloads = DefaultTeamChatMediaDownloads(
            context, scope, CoroutineDispatchers(io = storage), DefaultTeamChatSecurityLevel(context), DefaultTeamChatDataSaver(context, dispatchers, scope),
        )
        downloads.markDownloaded(EventId("\$new"))
        storage.scheduler.advanceUntilIdle()

        // Both the stored ID and the new one are present, in memory and in the file.
        assertEquals(setOf(EventId("\$old"), EventId("\$new")), downloads.downloadedEventIds.value)
        assertEquals("\$old\n\$new", preferences.getString("downloaded_event_ids", null))
    }
}
