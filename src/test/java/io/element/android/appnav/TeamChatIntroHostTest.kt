/*
 * Checks when the intro host decides to play the intro by calling teamChatIntroHostSuspendContent
 * with controllers whose package install and update times are rewritten in Robolectric's package
 * manager. Both controllers share one call service, so the call started at the top is the same
 * call that later ends. In the update case, with the update time after the install time, the test
 * expects playback only once no call is active and the screen is unlocked. Equal times should only
 * record the intro as shown, and a set replay flag should then make it play.
 */
package io.element.android.appnav

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.root.unlockedLockScreenService
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatIntroHostTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Rewrites the installed package's times and reinstalls it in the shadow package manager, so
     * code reading package info through this context sees them: 1_000 and 2_000 are the update
     * case, 3_000 and 3_000 the first install.
     */
    private fun controller(firstInstall: Long, lastUpdate: Long, calls: DefaultCurrentCallService): TeamChatIntroController {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        info.firstInstallTime = firstInstall
        info.lastUpdateTime = lastUpdate
        shadowOf(context.packageManager).installPackage(info)
        return TeamChatIntroController(DefaultTeamChatIntro(context), unlockedLockScreenService(), calls, DefaultTeamChatSecurityLevel(context), context)
    }

    @Test
    fun `after an update the intro waits for the call to end and plays, while a fresh install only marks it shown`() = runBlocking {
        val calls = DefaultCurrentCallService()
        val updated = controller(firstInstall = 1_000, lastUpdate = 2_000, calls = calls)
        val isPlaying = mutableStateOf(false)
        val replay = mutableStateOf(false)
        // The call is active before the first check, so the intro waits even though the screen is
        // unlocked and the first-run flow is complete.
        calls.onCallStarted(CurrentCall.RoomCall("!room:server"))
        teamChatIntroHostSuspendContent(updated, isUnlocked = true, isFtueComplete = true, isPlaying, replay)
        assertFalse(isPlaying.value)
        calls.onCallEnded()
        // The call has ended, but the screen is locked, so the intro still does not start.
        teamChatIntroHostSuspendContent(updated, isUnlocked = false, isFtueComplete = true, isPlaying, replay)
        assertFalse(isPlaying.value)
        teamChatIntroHostSuspendContent(updated, isUnlocked = true, isFtueComplete = true, isPlaying, replay)
        assertTrue(isPlaying.value)

        // Uses the same call service, which is now idle, so only the equal times decide this case.
        val fresh = controller(firstInstall = 3_000, lastUpdate = 3_000, calls = calls)
        isPlaying.value = false
        teamChatIntroHostSuspendContent(fresh, isUnlocked = true, isFtueComplete = true, isPlaying, replay)
        assertFalse(isPlaying.value)
        // The stored shown flag must be set even though nothing played.
        assertTrue(fresh.intro.storage.preferences.getBoolean("teamchat_intro_2_0_shown", false))
        // Once shown it only plays again when the user asks for a replay.
        replay.value = true
        teamChatIntroHostSuspendContent(fresh, isUnlocked = true, isFtueComplete = true, isPlaying, replay)
        assertTrue(isPlaying.value)
    }
}
