package io.element.android.features.preferences.impl.moderation

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModerationAndSafetyNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `invite avatars are hidden in the account's media preview config and read receipts turn the session's presence sharing off`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val scope = CoroutineScope(SupervisorJob())
        val sessionPreferences = DefaultSessionPreferencesStore(context, alice.sessionId, scope)
        var blockedUsersOpened = false
        val callback = object : ModerationAndSafetyNode.Callback {
            override fun navigateToBlockedUsers() { blockedUsersOpened = true }
        }
        val node = ModerationAndSafetyNode(BuildContext.root(null), listOf(callback), ModerationAndSafetyPresenter(alice, sessionPreferences, DefaultMediaPreviewConfigStateStore(alice), scope)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Hide avatars in invites").performClick()
        rule.waitUntil(5_000) { runBlocking { alice.getAccountData("m.media_preview_config").getOrNull() } != null }
        assertEquals("""{"invite_avatars":"off"}""", runBlocking { alice.getAccountData("m.media_preview_config").getOrThrow() })
        rule.onNodeWithText("Read receipts").performClick()
        rule.waitUntil(5_000) { runBlocking { !sessionPreferences.isSharePresenceEnabled(sessionPreferences.store.data.first()) } }
        rule.onNodeWithText("Blocked users").performClick()
        assertEquals(true, blockedUsersOpened)
    }
}
