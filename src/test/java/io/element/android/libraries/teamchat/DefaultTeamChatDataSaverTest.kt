/*
 * Checks that a data saver choice written by one saver instance is read by a new one, which then
 * reports saving data on a mobile network. It also checks that effectiveMediaDownloadSettings
 * turns videos off only when the policy or the data saver requires it.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatDataSaverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Returns the matched isSavingData value, which must equal "type is mobile". It first waits
     * for the stored choice to load (no longer null), then reads the network; a wrong value ends
     * in a 5-second timeout rather than a false.
     */
    private fun saverOn(type: Int): Boolean = runBlocking {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val saver = DefaultTeamChatDataSaver(context, CoroutineDispatchers(io = Dispatchers.IO), scope)
            withTimeout(5_000) { saver.isEnabledByUser.first { it != null } }
            // Called only after the stored choice has loaded, so the network state is combined
            // with the user's setting, not with the initial null.
            saver.readNetworkState(manager)
            withTimeout(5_000) { saver.isSavingData.first { it == (type == ConnectivityManager.TYPE_MOBILE) } }
        } finally {
            // waits for the saver's start (its network watcher's registration) to end before Robolectric tears down
            scope.coroutineContext.job.cancelAndJoin()
        }
    }

    @Test
    fun `with the user's data saver on, media is saved on a metered network`() {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        runBlocking {
            DefaultTeamChatDataSaver(context, CoroutineDispatchers(io = Dispatchers.IO), scope).setEnabled(true)
            // setEnabled writes in the background, so this polls every 20 ms for up to 5 s; the
            // false default keeps the loop going while the key is absent.
            withTimeout(5_000) { while (!context.getSharedPreferences("teamchat_data_saver", Context.MODE_PRIVATE).getBoolean("enabled", false)) delay(20) }
            scope.coroutineContext.job.cancelAndJoin()
        }
        // A new saver reads the stored choice and, with the active network set to mobile, must
        // report saving data.
        assertEquals(true, saverOn(ConnectivityManager.TYPE_MOBILE))
    }

    @Test
    fun `auto-download follows the user, capped by the security level, and data saving stops videos`() {
        val user = TeamChatMediaDownloads.Settings(autoDownloadPhotos = true, autoDownloadVideos = true)
        val noVideos = TeamChatSecurityPolicy.STANDARD.copy(allowsAutoDownloadVideos = false)
        // A policy forbidding videos turns them off, and so does an active data saver under
        // STANDARD. With neither, the user's choice is kept, and a null policy yields null.
        assertEquals(user.copy(autoDownloadVideos = false), effectiveMediaDownloadSettings(user, noVideos, dataSaverActive = false))
        assertEquals(user.copy(autoDownloadVideos = false), effectiveMediaDownloadSettings(user, TeamChatSecurityPolicy.STANDARD, dataSaverActive = true))
        assertEquals(user, effectiveMediaDownloadSettings(user, TeamChatSecurityPolicy.STANDARD, dataSaverActive = false))
        assertNull(effectiveMediaDownloadSettings(user, null, dataSaverActive = false))
    }
}
