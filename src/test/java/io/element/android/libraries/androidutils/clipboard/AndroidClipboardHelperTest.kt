/*
 * Checks how the clipboard helper's behaviour depends on the security level published in
 * DefaultTeamChatSecurityLevel. At SAFER, copied text carries the sensitive flag and is cleared
 * after two minutes. At STANDARD, it stays on the clipboard and carries no flag. The helper gets
 * runTest's backgroundScope, so its clearing timer runs on virtual time that advanceTimeBy moves
 * forward.
 */
package io.element.android.libraries.androidutils.clipboard

import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class AndroidClipboardHelperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val clipboard = context.getSystemService(ClipboardManager::class.java)!!

    /**
     * Publishes the level before the helper is built with it.
     */
    private fun level(level: TeamChatSecurityLevel.Level) = DefaultTeamChatSecurityLevel(context).apply { publish(level) }

    @Test
    fun `at a safer level copied text is flagged sensitive and taken off the clipboard after its time`() = runTest {
        AndroidClipboardHelper(context, level(TeamChatSecurityLevel.Level.SAFER), backgroundScope).copyPlainText("secret")
        assertEquals("secret", clipboard.primaryClip?.getItemAt(0)?.text)
        assertTrue(clipboard.primaryClip!!.description.extras.getBoolean(SENSITIVE))
        // At 1:59 the clip is still there, and 2 seconds later, at 2:01, it is gone, so the
        // clearing falls at about the two-minute mark.
        advanceTimeBy(2.minutes - 1.seconds)
        assertTrue(clipboard.hasPrimaryClip())
        advanceTimeBy(2.seconds)
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun `at the standard level copied text stays, not flagged`() = runTest {
        AndroidClipboardHelper(context, level(TeamChatSecurityLevel.Level.STANDARD), backgroundScope).copyPlainText("hello")
        // An hour of virtual time passes without the text being cleared.
        advanceTimeBy(60.minutes)
        assertEquals("hello", clipboard.primaryClip?.getItemAt(0)?.text)
        assertFalse(clipboard.primaryClip!!.description.extras.getBoolean(SENSITIVE))
    }

    private companion object {
        /**
         * The extra key Android's ClipDescription uses to mark a clip's content as sensitive.
         */
        const val SENSITIVE = "android.content.extra.IS_SENSITIVE"
    }
}
