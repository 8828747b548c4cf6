/*
 * Exercises the media settings screen against real session preferences, download settings, data
 * saver, security level and media cache objects. All of them share one supervisor scope, which
 * tearDown cancels after each test. Each test mounts the screen through showMediaSettings, taps a
 * labelled row, and polls the backing object rather than the UI for the saved result. The cache
 * test gives the cache a single-thread executor as its IO dispatcher. Work sent to that executor
 * is held back until the screen has been replaced.
 */
package io.element.android.features.preferences.impl.media

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MediaSettingsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * With SupervisorJob, one failing child does not cancel the others. The stores below are
     * handed this scope, and cancelling it in tearDown stops their work between tests.
     */
    private val scope = CoroutineScope(SupervisorJob())
    /**
     * This runs once per test, since JUnit 4 creates a new instance of the class for every test
     * method. The signed-up client's session id then keys the session store.
     */
    private val client = runBlocking { StandInAccounts(context).signUp("alice") }
    private val sessionStore = DefaultSessionPreferencesStore(context, client.sessionId, scope)
    private val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)
    private val securityLevel = DefaultTeamChatSecurityLevel(context)
    private val dataSaver = DefaultTeamChatDataSaver(context, dispatchers, scope)
    /**
     * downloads takes securityLevel and dataSaver as arguments, so those two are built before it.
     * The tests read its userSettings flow directly.
     */
    private val downloads = DefaultTeamChatMediaDownloads(context, scope, dispatchers, securityLevel, dataSaver)

    @After
    fun tearDown() = scope.cancel()

    /**
     * cacheDispatchers defaults to the shared dispatchers and is handed only to the cache. A test
     * can therefore stall cache work without stalling the presenter or the other stores.
     */
    private fun showMediaSettings(cacheDispatchers: CoroutineDispatchers = dispatchers): ComponentActivity {
        val cache = DefaultTeamChatMediaCache(context, client, imageLoaderHolder(context), downloads, cacheDispatchers)
        val node = MediaSettingsNode(
            BuildContext.root(null), emptyList(), MediaSettingsPresenter(sessionStore, downloads, dataSaver, securityLevel, cache, scope, AndroidFileSizeFormatter(context, DefaultBuildVersionSdkIntProvider())),
        ).build()
        return showContent { ElementTheme { node.View(Modifier) } }
    }

    @Test
    fun `turning photo compression off is saved for the session`() {
        showMediaSettings()

        rule.onNodeWithText("Compress photos").performClick()

        // Each poll reads the store's current data once and passes it to compressImages. The wait
        // ends when the result turns false, or fails after 5,000 ms.
        rule.waitUntil(5_000) { runBlocking { !sessionStore.compressImages(sessionStore.store.data.first()) } }
    }

    @Test
    fun `automatic video downloads turned off stay off while photos still download`() {
        // The level is published before showMediaSettings, so it is already in place when the
        // screen is first composed.
        securityLevel.publish(TeamChatSecurityLevel.Level.STANDARD)
        showMediaSettings()

        // The row may lie below the visible part of the list, so it is scrolled into view before
        // the tap.
        rule.onNodeWithText("Download videos automatically").performScrollTo().performClick()

        rule.waitUntil(5_000) { downloads.userSettings.value?.autoDownloadVideos == false }
        // Only the video setting may change. Once the video write is seen, the photo flag must
        // still be true.
        assertTrue(downloads.userSettings.value!!.autoDownloadPhotos)
    }

    @Test
    fun `the media cache is cleared only once confirmed, also when the screen is left at once`() {
        // A 2048-byte file under cacheDir/temp/media gives the clear something to delete, and
        // mkdirs creates its parent folders first.
        val media = File(context.cacheDir, "temp/media/photo.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        // The cache's work waits until the screen is left.
        val cacheWork = Executors.newSingleThreadExecutor()
        val left = CountDownLatch(1)
        // The executor's only thread blocks on this latch. Any cache work dispatched to cacheWork
        // queues behind this task until left.countDown() runs.
        cacheWork.execute { left.await() }
        val activity = showMediaSettings(CoroutineDispatchers(io = cacheWork.asCoroutineDispatcher()))

        rule.onNodeWithText("Clear cache").performScrollTo().performClick()
        // Opening the confirmation alone must not delete anything, so the file is checked before
        // the confirm tap.
        assertTrue(media.exists())
        rule.onNodeWithText("Clear").performClick()
        // Replacing the activity's content removes the compose view, which is how leaving the
        // screen is made to happen here. The latch is released only after that, so queued cache
        // work cannot begin until the screen is gone. The file must still disappear.
        activity.setContentView(View(activity))
        left.countDown()

        rule.waitUntil(5_000) { !media.exists() }
        assertFalse(media.exists())
    }
}
