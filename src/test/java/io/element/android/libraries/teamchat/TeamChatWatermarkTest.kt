/*
 * Checks the watermark flow of DefaultTeamChatChatSafety. It is null while the setting is off at
 * the STANDARD level, and it carries the account's user id once the setting is on or SAFEST is
 * published. The setting lives in the teamchat_watermark shared preferences, and levels come from
 * DefaultTeamChatSecurityLevel, which both instances share.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatWatermarkTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun stop() = scope.cancel()

    @Test
    fun `the watermark shows the account when switched on or forced by the safest level`() = runBlocking<Unit> {
        val alice = StandInAccounts(context).signUp("alice")
        val level = DefaultTeamChatSecurityLevel(context).apply { publish(TeamChatSecurityLevel.Level.STANDARD) }
        val off = DefaultTeamChatChatSafety(context, alice, scope, DefaultTeamChatWatermark(context), level)
        // Waiting for the STANDARD policy means the null check below reflects that level rather
        // than a policy not yet loaded.
        withTimeout(5_000) { level.policy.first { it?.level == TeamChatSecurityLevel.Level.STANDARD } }
        assertNull(off.watermark.value)

        // The setting is written and committed before the second instance is built.
        context.getSharedPreferences("teamchat_watermark", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        val on = DefaultTeamChatChatSafety(context, alice, scope, DefaultTeamChatWatermark(context), level)
        // The account signed up here has the id @alice:chat.test.
        assertEquals("@alice:chat.test", withTimeout(5_000) { on.watermark.first { it != null } }!!.userId)

        level.publish(TeamChatSecurityLevel.Level.SAFEST)
        // After SAFEST is published, the first instance also shows the watermark.
        assertEquals("@alice:chat.test", withTimeout(5_000) { off.watermark.first { it != null } }!!.userId)
    }
}
